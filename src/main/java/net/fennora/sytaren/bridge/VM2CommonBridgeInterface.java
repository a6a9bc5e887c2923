/*
 * Declares the operations common to the bridge: listing, installing, launching and killing apps,
 * and showing a launched app in a Surface. It also covers forwarding touch, key and IME input to
 * that app, querying the running-app list by index or package name, and the attachBaseContext
 * overload that takes a ClientConfig.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

/**
 * a common interface for VM2Bridge {@link VM2Bridge}
 */
public interface VM2CommonBridgeInterface {

    List<PackageInfo> getInstalledPackageList();

    PackageInfo getPackageInfo(String packageName);

    boolean isInstallApp(String pkgName);

    VM2Bridge.InstallRet installApp(String pkgName);

    void uninstallApp(String pkgName);

    boolean launchApp(String pkgName);

    boolean launchApkByVirtualDisplay(String pkgName);

    boolean launchApkByVirtualDisplay(String pkgName, VM2Bridge.AppConfig appConfig);

    void killApp(String pkgName);

    void shutdownAll(Application application);

    void showInSurface(VM2Bridge.SurfaceInfo surfaceInfo);

    void hideInSurface();

    void touchInSurface(MotionEvent motionEvent);

    /**
     * VM2Bridge names the two int parameters downX and downY and passes them through unchanged.
     */
    void onKeyEvent(KeyEvent event, int p1, int p2);

    void setIMEText(String text, int selectionStart, int ccid);

    void setIMEListener(VM2Bridge.IMEListener imeListener);

    /**
     * 获取正在运行的app数量
     */
    int getRunningAppCount();

    /**
     * 获取正在运行的app
     */
    List<String> getRunningApps();

    /**
     * 查看某个app, 在正在运行的列表里的顺序
     */
    int getRunningAppIndexByPkgName(String pkgName);

    /**
     * 查看在正在运行的列表里的某个顺序的app
     */
    String getRunningAppPkgNameByIndex(int n);

    boolean isAppRunningFront();

    void killAppBlock(String pkgName);

    void setActionCallback(VM2Bridge.ActionCallback callback);

    boolean isVM2ClientAppProcess(String processName);

    /**
     * This overload takes a ClientConfig; the one-argument form is declared separately in
     * VM2BridgeInterface.
     */
    void attachBaseContext(Application application, VM2Bridge.ClientConfig clientConfig);
}
