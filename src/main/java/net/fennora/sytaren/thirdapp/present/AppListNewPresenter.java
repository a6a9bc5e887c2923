package net.fennora.sytaren.thirdapp.present;

import android.content.Context;

import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.entity.AppListNewEntity;
import net.fennora.sytaren.thirdapp.inter.AppListNewView;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;

/**
 * Builds the rows of the add-apps list and passes app installs and removals on to its view while
 * the list is open.
 */
public class AppListNewPresenter implements InstallPackageAction {

    private final AppListNewView view;
    private final AppListNewPositionHelper positionList = new AppListNewPositionHelper();

    /**
     * The context is not kept.
     */
    public AppListNewPresenter(Context context, AppListNewView view) {
        this.view = view;
    }

    /**
     * Rows: the home apps (placeholder left out), the orientation row at the landscape position,
     * the title of the installed apps, then the installed apps not on the home.
     */
    public void init() {
        // Cleared and reset first, so calling init again rebuilds the rows instead of appending to
        // them.
        positionList.clear();
        positionList.resetPosition();
        positionList.addInfosWithType(AppInfoManager.getInstance().getAllAppInfos(), AppListNewEntity.TYPE_ADDED_APP);
        AppListNewEntity<String> landscape = new AppListNewEntity<>();
        // The string only tags the row; setType is what marks it.
        landscape.setT("landscape");
        landscape.setType(AppListNewEntity.TYPE_LANDSCAPE);
        positionList.add(landscape);
        AppListNewEntity<String> title = new AppListNewEntity<>();
        title.setT("title");
        title.setType(AppListNewEntity.TYPE_TITTLE);
        positionList.add(title);
        positionList.addInfosWithType(AppInfoManager.getInstance().getLocalList(), AppListNewEntity.TYPE_LOCAL_APP);
        // Registered on each init. onDestroy must unregister it so a closed list gets no install
        // events.
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        view.onDataLoad(positionList);
    }

    public void onDestroy() {
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
    }

    /** The live rows, as changed by the user's adds and removes. */
    public AppListNewPositionHelper getPositionList() {
        return positionList;
    }

    @Override
    public int getInstallActionOrder() {
        // Runs after the install listeners with a lower order.
        return 3;
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        view.onPackageAdd(appInfo);
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        view.onPackageRemove(appInfo);
    }
}
