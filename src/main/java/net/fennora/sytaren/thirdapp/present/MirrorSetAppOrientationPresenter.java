/*
 * Feeds the orientation settings page with the added apps and forwards install and removal events
 * to it. loadAppInfoList takes the "addedApp" parcelable list from a Bundle, skips null and
 * "blank" entries, wraps each remaining app in a PageAppInfo and passes the list to onDataLoad.
 * The constructor registers with the install receiver and AppInfoManager, and onDestroy undoes
 * both. update writes each changed app's landscape flag through LandScapeHolder.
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
import net.fennora.sytaren.thirdapp.ui.mirror.ISetAppOrientationUI;
import net.fennora.sytaren.utils.L;

/**
 * 车机设置应用横竖屏设置
 */
public class MirrorSetAppOrientationPresenter implements InstallPackageAction, AppNotifyAction {

    /**
     * May be null; callbacks copy it to a local and skip the call when it is absent.
     */
    private ISetAppOrientationUI ui;

    public MirrorSetAppOrientationPresenter(ISetAppOrientationUI ui, Context context) {
        this.ui = ui;
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        // This registration lasts until onDestroy. Without that call the presenter keeps receiving
        // events.
        AppInfoManager.getInstance().addAppActions(this);
    }

    public void loadAppInfoList(Bundle arguments) {
        ArrayList<ISetAppOrientationUI.PageAppInfo> addedAppList = new ArrayList<>();
        // arguments must be non-null. A missing key yields null, and then onDataLoad is never
        // called.
        List<AppInfo> addedAllApp = arguments.getParcelableArrayList("addedApp");
        if (addedAllApp != null) {
            for (AppInfo app : addedAllApp) {
                // From [A, "blank", null, B], two items are built, for A and B.
                if (app != null && !"blank".equals(app.getPackage_name())) {
                    L.d("MirrorSetAppOrientationPresenter", "loadAppInfoList() " + app);
                    addedAppList.add(new ISetAppOrientationUI.PageAppInfo(app));
                }
            }
            ISetAppOrientationUI appUI = this.ui;
            if (appUI != null) {
                // Called whenever the key exists, even with an empty list.
                appUI.onDataLoad(addedAppList);
            }
        }
    }

    public void onDestroy() {
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
        AppInfoManager.getInstance().removeAppActions(this);
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        ISetAppOrientationUI ui = this.ui;
        if (ui != null) {
            ui.onPackageAdd(appInfo);
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        ISetAppOrientationUI ui = this.ui;
        if (ui != null) {
            ui.onPackageRemove(appInfo);
        }
    }

    @Override
    public int getInstallActionOrder() {
        return 2;
    }

    /**
     * The AppNotifyAction list-change callbacks below have no effect on this presenter.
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
     * changedList must be non-null. Size 0 skips the loop. Each app passes its own landscape flag
     * with false.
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
