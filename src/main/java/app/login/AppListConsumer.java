/*
 * Runs once the activity's appList has been filled. It binds that list to the RecyclerView, shows
 * the added section when the list is non-empty, wires item taps to AppSelectListener and hides the
 * loading view.
 */
package app.login;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AppAdapter;
import com.galrevan.ite.mine.activity.PhoneAppActivity;

import io.reactivex.functions.Consumer;

public class AppListConsumer implements Consumer
{
    public final PhoneAppActivity activity;
    public AppListConsumer(PhoneAppActivity owner){
        activity= owner;
    }
    @Override
    public void accept(Object o)
    {
        activity.rvApp.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built from appList as it stands at this call, so the scan must already be
        // done.
        activity.appAdapter = new AppAdapter(activity, activity.appList);
        activity.rvApp.setAdapter(activity.appAdapter);
        if(activity.appList.size()>0)
        {
            activity.addedLayout.setVisibility(View.VISIBLE);
        }
        // AppSelectListener reaches the activity through this consumer's activity field.
        activity.appAdapter.appListCallback = new AppSelectListener(this);
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
