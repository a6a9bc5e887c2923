/*
 * Runs once the installed-app loader emits, and shows the activity's already filled addedApps and
 * noAddApps lists in two vertical RecyclerViews. It creates both adapters and gives each a
 * listener that keeps this consumer as host, so later row events reach the same activity state.
 * Each section is shown only when its list is non-empty, and the loading layout is hidden last.
 * The emitted value itself is ignored.
 */
package app.login;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrevan.ite.mine.activity.AppAddActivity;

import app.adapter.AddedAppAdapter;
import app.adapter.NoAddAppAdapter;
import io.reactivex.functions.Consumer;

public class AppListLoadedConsumer implements Consumer {

    public final AppAddActivity activity;

    public AppListLoadedConsumer(AppAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        activity.addedAppRV.setLayoutManager(new LinearLayoutManager(activity));
        // Both listeners call notifyDataSetChanged on these adapter instances, so the adapters
        // must exist before the callbacks are attached below.
        activity.addedAdapter = new AddedAppAdapter(activity, activity.addedApps);
        activity.addedAppRV.setAdapter(activity.addedAdapter);

        activity.noAddAppRV.setLayoutManager(new LinearLayoutManager(activity));
        activity.noAddAdapter = new NoAddAppAdapter(activity, activity.noAddApps);
        activity.noAddAppRV.setAdapter(activity.noAddAdapter);

        if (activity.addedApps.size() > 0) {
            activity.addedLayout.setVisibility(View.VISIBLE);
        }
        activity.addedAdapter.callback = new AddedAppListener(this);

        activity.noAddAdapter.callback = new NoAddAppListener(this);
        if (activity.noAddApps.size() > 0) {
            activity.noAddLayout.setVisibility(View.VISIBLE);
        }

        // The loading layout stays visible until both lists are bound.
        activity.loadingLayout.setVisibility(View.GONE);
    }

}
