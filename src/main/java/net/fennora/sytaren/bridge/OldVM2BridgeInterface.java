/*
 * Contract shared by OldVM2Bridge and the Impl class it loads. It groups lifecycle hooks, package
 * queries, install, uninstall and launch overloads keyed by ApplicationInfo, PackageInfo, package
 * name or APK file, and surface and IME control. Its result and listener types are nested in
 * OldVM2Bridge, so the two types reference each other.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;

import java.io.File;
import java.util.List;

public interface OldVM2BridgeInterface {
    boolean supportVM();

    /**
     * attachBaseContext and onCreate take the names of the Application lifecycle callbacks; the
     * bridge only forwards them and imposes no order itself.
     */
    void attachBaseContext(Context base);

    void onCreate();

    List<PackageInfo> getInstalledPackageList();

    boolean isInstallApp(String packageName);

    OldVM2Bridge.InstallRet installApp(ApplicationInfo applicationInfo);

    OldVM2Bridge.InstallRet installApp(PackageInfo packageInfo);

    OldVM2Bridge.InstallRet installApp(String packageName);

    OldVM2Bridge.InstallRet installApp(File apk);

    void uninstallApp(String packageName);

    boolean launchApp(ApplicationInfo applicationInfo);

    boolean launchApp(PackageInfo packageInfo);

    boolean launchApp(String packageName);

    boolean launchApkByVirtualDisplay( String apkPath);

    void showInSurface(OldVM2Bridge.SurfaceInfo surfaceInfo);

    void hideInSurface();

    void touchInSurface(MotionEvent motionEvent);

    void setIMEText(String text, int start, int end);

    void setIMEListener(OldVM2Bridge.IMEListener listener);
}
