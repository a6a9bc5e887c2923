/*
 * Fragment for editing which apps appear in the app list. The presenter, started in onCreateView,
 * delivers a position helper through onDataLoad; the fragment keeps a clone of it as the starting
 * state and gives the helper itself to the adapter. Insert, delete, add and remove events are
 * forwarded to the adapter by package name. On destroy the presenter's current list is compared
 * with the kept clone, and any difference triggers a page-setting reset.
 */
package net.fennora.sytaren.thirdapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.CommonTittleStyle1View;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.adapter.AppListNewAdapter;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppListNewView;
import net.fennora.sytaren.thirdapp.present.AppListNewPositionHelper;
import net.fennora.sytaren.thirdapp.present.AppListNewPresenter;
import net.fennora.sytaren.utils.PageSetting;

public class AppListNewFragment extends BaseFragment implements AppListNewView {

    private RecyclerView recyclerView;

    private AppListNewAdapter adapter;

    private CommonTittleStyle1View titleView;

    private AppListNewPositionHelper positionHelper;

    private AppListNewPresenter presenter;

    @Override public String getSelfTag() {
        return "AppListNewFragment";
    }

    @Override public boolean onBackPressed() {
        return false;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the car connection state, read from the service, into onPXCConnectStateChange
        // once the activity exists.
        onPXCConnectStateChange(PXCService.getInstance(mActivity).getPXCForCar().isConnecting());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_list_new, container, false);
        titleView = root.findViewById(R.id.title_view);
        recyclerView = root.findViewById(R.id.rcv_app);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Disables splitting of multi-touch events across child rows, so one touch sequence goes
        // to a single row.
        recyclerView.setMotionEventSplittingEnabled(false);
        presenter = new AppListNewPresenter(mActivity, this);
        presenter.init();
        return root;
    }

    @Override public void onDataLoad(AppListNewPositionHelper positionHelper) {
        // Only a clone that is an AppListNewPositionHelper replaces the snapshot; otherwise
        // positionHelper keeps its previous value.
        Object clone = positionHelper.clone();
        if(clone instanceof AppListNewPositionHelper) {
            this.positionHelper = (AppListNewPositionHelper) clone;
        }
        // The adapter receives the presenter's helper rather than the clone, so the clone serves
        // as the reference for the comparison in onDestroy.
        adapter = new AppListNewAdapter(mActivity, positionHelper, this);
        recyclerView.setAdapter(adapter);
    }

    @Override public void onDeleteAction(int position, String p) {
        if(adapter != null) {
            adapter.onDeleteAction(p);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // presenter is created in onCreateView, so this relies on the view having been created;
        // the presenter is stopped before its final list is read below.
        presenter.onDestroy();
        // PageSetting is reset with 0 only when the edited list no longer equals the snapshot
        // taken in onDataLoad.
        if(!presenter.getPositionList().equals(positionHelper)) {
            PageSetting.getInstance().notifyReset(0);
        }
    }

    @Override public void onInsertAction(int position, String packageName) {
        if(adapter != null) {
            adapter.onInsertAction(packageName);
        }
    }

    @Override public void onOpenLandScape() {
        ActivityBridge.getImpl().addFragment(new AppListLandScapeFragment());
    }

    @Override public void onPXCConnectStateChange(boolean connected) {
        super.onPXCConnectStateChange(connected);
        // The refresh depends on the service's current connecting state rather than on the
        // connected argument, which only goes to the base class.
        if(PXCService.getInstance(mActivity).getPXCForCar().isConnecting()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void onPackageAdd(AppInfo app) {
        if(isAdded() && app != null) {
            // Adapter updates are posted to the UI thread, and they happen only while the fragment
            // is added and the app is non-null.
            mActivity.runOnUiThread(() -> adapter.onPackageAdd(app));
        }
    }

    @Override public void onPackageRemove(final AppInfo app) {
        if(isAdded() && app != null) {
            mActivity.runOnUiThread(() -> adapter.onPackageRemove(app));
        }
    }

    @Override public void onThemeChanged(Theme pTheme) {
        super.onThemeChanged(pTheme);
        if (titleView != null) {
            titleView.onThemeChanged(pTheme);
        }
    }
}
