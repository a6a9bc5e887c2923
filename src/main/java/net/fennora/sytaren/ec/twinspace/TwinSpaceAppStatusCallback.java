package net.fennora.sytaren.ec.twinspace;

import android.app.Activity;

import java.util.List;

/** App list, install and page events of the twin space apps. */
public interface TwinSpaceAppStatusCallback {
    /**
     * Each event brings the whole app list as well as the app that changed, so the host can redraw
     * from the list alone.
     */
    void onAppDownloadError(List<TwinSpaceApp> appList, TwinSpaceApp app);

    void onAppDownloadStatusChanged(List<TwinSpaceApp> appList, TwinSpaceApp app, int progress);

    void onAppListChanged(List<TwinSpaceApp> appList);

    void onInstallAppStatusChanged(List<TwinSpaceApp> appList, TwinSpaceApp app, TwinSpaceInstallStatus status);

    void onUninstallAppStatusChanged(List<TwinSpaceApp> appList, TwinSpaceApp app, TwinSpaceInstallStatus status);

    void onReceiveInstallAppByDownload(Activity activity, TwinSpaceApp app);

    void onReceiveInstallApp(TwinSpaceApp app);

    void onReceiveInstallAppByMarker(Activity activity, TwinSpaceApp app);

    void onAppClosePage(TwinSpaceApp app);

    void onAppOpenPage(TwinSpaceApp app);

    /**
     * Same answer as ITwinSpaceManager.supportVm, pushed to the host.
     */
    void onSupportVm(boolean isSupported);
}
