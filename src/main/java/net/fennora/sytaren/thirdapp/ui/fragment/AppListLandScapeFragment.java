/*
 * Fragment that lists apps on a landscape settings screen. onCreateView builds the vertical list,
 * registers the fragment as an install listener and starts the presenter, which later calls
 * onDataLoaded with the app list; onDestroy unregisters the listener. Package removals arrive
 * through the listener and are applied on the UI thread, while package additions are ignored.
 */
package net.fennora.sytaren.thirdapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.CommonTittleStyle1View;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.adapter.AppListLandScapeAdapter;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppListLandScapeView;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.present.AppListLandScapePresenter;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;

public class AppListLandScapeFragment extends BaseFragment implements AppListLandScapeView, InstallPackageAction {

    private RecyclerView recyclerView;

    private AppListLandScapeAdapter adapter;

    private View emptyView;
    private CommonTittleStyle1View titleView;

    @Override public String getSelfTag() {
        return "AppListLandScapeFragment";
    }

    @Override public boolean onBackPressed() {
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_list_for_landscpe, container, false);
        recyclerView = root.findViewById(R.id.rcv_app);
        titleView = root.findViewById(R.id.tittle_view);
        emptyView = root.findViewById(R.id.empty_root);
        titleView.setTittleText(mActivity.getString(R.string.landscape_setting));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Registered here and removed only in onDestroy, so the listener stays active from view
        // creation until the fragment itself is destroyed.
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        // The presenter is not kept in a field; it reports back through this fragment's
        // AppListLandScapeView callbacks.
        AppListLandScapePresenter presenter = new AppListLandScapePresenter(mActivity, this);
        presenter.init();
        return root;
    }

    @Override public void onDataLoaded(List<AppInfo> appInfoList) {
        adapter = new AppListLandScapeAdapter(mActivity, appInfoList);
        recyclerView.setAdapter(adapter);
        // The adapter is set even for a null or empty list; in that case the list is hidden and
        // the empty placeholder is shown instead.
        if(appInfoList == null || appInfoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
    }

    @Override public void onPackageAdd(AppInfo app) {

    }

    @Override public void onPackageRemove(final AppInfo app) {
        // adapter is null until onDataLoaded runs, and isAdded skips events once the fragment is
        // detached; runOnUiThread keeps adapter changes on the UI thread whichever thread delivers
        // the event.
        if(isAdded() && app != null && adapter != null) {
            mActivity.runOnUiThread(() -> adapter.onPackageRemove(app));
        }
    }

    @Override public void onThemeChanged(Theme pTheme) {
        super.onThemeChanged(pTheme);
        if (titleView != null) {
            titleView.onThemeChanged(pTheme);
        }
    }

    @Override public int getInstallActionOrder() {
        return 3;
    }
}
