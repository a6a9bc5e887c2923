package net.fennora.sytaren.ec.twinspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.util.List;

/**
 * The twin space (the phone's virtual machine whose apps show on the head unit), as EcManager hands it out.
 */
public interface ITwinSpaceManager {
    void setRomDownloadCallback(TwinSpaceRomDownloadCallback romDownloadCallback);
    void startDownloadRom();
    /**
     * The answer comes through the callback and is null when there is no ROM to update to.
     */
    void checkUpdateRom(TwinSpaceRomUpdateCallback callback);
    void pauseDownloadRom();
    boolean isRomDownloading();
    boolean isRomInstall();
    void dispatchReachRemindSize();
    void dispatchStorageNotEnough(boolean checkFront);
    void setCustomRomDownLoadCallback(TwinSpaceManager.RomDownLoadCallback callback);
    /**
     * Asynchronous: the list arrives later through the callback, not as a return value.
     */
    void getTwinSpaceRemindList(TwinSpaceRemindCallback callback);
    /**
     * The size is in bytes, and 0 turns the remind off, as in TwinSpaceRemind.
     */
    void setTwinSpaceRemindSize(long remindSize);
    void loadTwinSpaceRemindSize();
    long getTwinSpaceRemindSize();
    String getTwinSpaceRemindShowSize();
    void getTwinSpaceCacheInfo(TwinSpaceCacheCallback callback);
    /**
     * Clears the caches of the listed packages only; the callback's onTwinSpaceCacheClear marks
     * the end.
     */
    void clearTwinSpaceCacheInfo(List<String> packageNameList, TwinSpaceCacheCallback callback);
    void setTwinSpaceRunStatusCallback(TwinSpaceRunStatusCallback runStatusCallback);
    void setAppStatusCallback(TwinSpaceAppStatusCallback appStatusCallback);
    void setTwinSpaceAppRunningCallback(TwinSpaceAppRunningCallback appRunningCallback);
    void setTwinSpaceCacheWarningCallback(TwinSpaceCacheWarningCallback cacheWarningCallback);
    /**
     * A float, like TwinSpaceRomInfo.getVersionCode, so compare the two numerically.
     */
    float getTwinSpaceRomVersion();
    void powerOnTwinSpace();
    void powerOnTwinSpace(TwinSpacePowerOnParams p);
    void powerOffTwinSpace();
    List<TwinSpaceApp> getVmAppList();
    /**
     * The surface needs a Context to build; releaseSurfaceView frees it again.
     */
    SurfaceView createRunningSurfaceView(Context context);
    void prepareRunningSurfaceView();
    void releaseSurfaceView();
    boolean supportVm();
    boolean isTwinSpaceRunning();
    boolean isTwinSpaceLaunching();
    boolean isStorageNotEnough();
    boolean isTotalStorageOverflow();
    void launchApp(TwinSpaceApp app);
    void installApp(TwinSpaceApp app);
    void installAppByDownload(TwinSpaceApp app);
    void pauseDownloadApp(TwinSpaceApp app);
    void installAppByMarker(TwinSpaceApp app);
    void unInstallApp(TwinSpaceApp app);
    void unInstallTwinSpace(TwinSpaceUninstallCallback callback);
    boolean isLauncherForeground();
    void dispatchKeyEvent(int keyEvent);
    Bitmap getAppIcon(TwinSpaceApp app);
    void setCarEventCallback(TwinSpaceCarEventCallback carEventCallback);
    void release();
}
