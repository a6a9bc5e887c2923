package net.fennora.sytaren.thirdapp.inter;

import net.fennora.sytaren.thirdapp.entity.AppInfo;

/**
 * Installs and removals of apps on the phone, as seen by the local app list.
 */
public interface AppLife {
    /**
     * Each call carries the AppInfo of the app installed or removed.
     */
    void onInstall(AppInfo appInfo);

    void onUnInstall(AppInfo appInfo);

    void onUpdate();
}
