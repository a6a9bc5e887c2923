/*
 * Builds the list of added apps shown on the orientation settings page and keeps that page
 * informed while the presenter is alive. loadAppInfoList reads the "addedApp" parcelable list from
 * a Bundle, drops null and "blank" entries, wraps each app as a TYPE_CHANGE_ORIENTATION page item
 * seeded with its landscape flag, and hands the result to the UI. The constructor registers with
 * the install receiver and AppInfoManager, so onDestroy must be called to unregister. update
 * pushes each changed app's landscape flag to LandScapeHolder.
 */
package net.fennora.sytaren.thirdapp.present;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppNotifyAction;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.utils.L;

/**
 * 车机设置应用横竖屏设置
 */
public class MirrorSetAppOrientationNewPresenter implements InstallPackageAction, AppNotifyAction {

    /**
     * May be null; every use copies it to a local and checks it before calling.
     */
    private IManagerAppUI ui;

    public MirrorSetAppOrientationNewPresenter(IManagerAppUI ui, Context context) {
        this.ui = ui;
        // Once registered, the presenter stays reachable from the receiver and AppInfoManager
        // until onDestroy removes it.
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        AppInfoManager.getInstance().addAppActions(this);
    }

    public void loadAppInfoList(Bundle arguments) {
        ArrayList<IManagerAppUI.PageAppInfo> addedAppList = new ArrayList<>();
        // arguments must be non-null. If the key is absent this is null and the UI gets no call at
        // all, not even an empty list.
        List<AppInfo> addedAllApp = arguments.getParcelableArrayList("addedApp");
        if (addedAllApp != null) {
            for (AppInfo app : addedAllApp) {
                // For an input of [A, "blank", null, B], only A and B become page items.
                if (app != null && !"blank".equals(app.getPackage_name())) {
                    IManagerAppUI.PageAppInfo appInfo = new IManagerAppUI.PageAppInfo(IManagerAppUI.PageAppInfo.TYPE_CHANGE_ORIENTATION);
                    appInfo.app = app;
                    // The toggle starts from the app's stored landscape flag.
                    appInfo.clickLandSpace = app.getIs_landscape_srceen();
                    L.d("MirrorSetAppOrientationPresenter", "loadAppInfoList() " + app);
                    addedAppList.add(appInfo);
                }
            }
            IManagerAppUI appUI = this.ui;
            if (appUI != null) {
                // Once the key is present the UI is called, even if filtering left the list empty.
                appUI.onLoadAppInfoList(addedAppList, null, true);
            }
        }
    }
    public void onDestroy() {
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
        AppInfoManager.getInstance().removeAppActions(this);
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        IManagerAppUI ui = this.ui;
        if (ui != null) {
            ui.onPackageAdd(appInfo);
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        IManagerAppUI ui = this.ui;
        if (ui != null) {
            ui.onPackageRemove(appInfo);
        }
    }

    @Override
    public int getInstallActionOrder() {
        return 2;
    }

    /**
     * The list-change callbacks below do nothing here. The page changes only through
     * loadAppInfoList and the install callbacks.
     */
    @Override
    public void onClearAction() {

    }

    @Override
    public void onLoginAction(List<AppInfo> appInfo) {

    }

    @Override
    public void onInsertAction(int position, String appID) {

    }

    @Override
    public void onDeleteAction(int position, String appID) {

    }

    @Override
    public void onInsertAction(int position, List<AppInfo> appInfo) {

    }

    @Override
    public void onDeleteAction(int position, List<AppInfo> appInfo) {

    }

    @Override
    public void onMoveAction(int fromPosition, int toPosition) {

    }

    /**
     * changedList must be non-null. An empty list does nothing. Each app is sent with its own
     * current landscape flag and false.
     */
    public void update(List<AppInfo> changedList) {
        int size = changedList.size();
        L.d("MirrorSetAppOrientationPresenter", "update() changedList.size: " + size);
        if (size > 0) {
            for (AppInfo appInfo : changedList) {
                LandScapeHolder.getInstance().updateAppLandScape(appInfo, appInfo.getIs_landscape_srceen(), false);
            }
        }
    }
}
