/*
 * Copies every app entry from AppInfoManager, drops the "blank" placeholder and passes the copy to
 * the view.
 */
package net.fennora.sytaren.thirdapp.present;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppListLandScapeView;

public class AppListLandScapePresenter {

    private AppListLandScapeView view;

    public AppListLandScapePresenter(Context context, AppListLandScapeView view) {
        this.view = view;
    }

    public void init() {
        List<AppInfo> allApps = AppInfoManager.getInstance().getAllAppInfos();
        ArrayList<AppInfo> appList = new ArrayList<>();
        appList.addAll(allApps);
        // Scans from the end and stops after the first "blank" it finds, so at most one
        // placeholder is dropped; the manager's list itself is not changed.
        for (int index = appList.size() - 1; index >= 0; index--) {
            AppInfo appInfo = appList.get(index);
            if (appInfo == null) continue;
            String pkg = appInfo.getPackage_name();
            if ("blank".equals(pkg)) {
                appList.remove(appInfo);
                break;
            }
        }
        view.onDataLoaded(appList);
    }
}
