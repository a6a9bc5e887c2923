package net.fennora.sytaren.thirdapp.inter;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/**
 * Told of apps installed on or removed from the phone; listeners run in ascending order.
 */
public interface InstallPackageAction {
    /**
     * A lower value runs earlier. AppListNewPresenter uses 3.
     */
    int getInstallActionOrder();

    void onPackageAdd(AppInfo appInfo);

    void onPackageRemove(AppInfo appInfo);
}
