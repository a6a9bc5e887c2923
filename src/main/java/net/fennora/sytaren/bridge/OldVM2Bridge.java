/*
 * Forwards app install, uninstall, launch, surface display, touch and input-method calls to an
 * implementation named by appending Impl to this class name and loaded by reflection. Callers get
 * the single instance through getImpl. When no implementation loaded, boolean queries return
 * false, list and install calls return null, and void calls do nothing; checking supportVM first
 * tells callers which case applies. The nested InstallRet, SurfaceInfo and IMEListener types carry
 * results, display parameters and asynchronous text changes between callers and the
 * implementation.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.util.List;

import net.fennora.sytaren.utils.L;

public class OldVM2Bridge implements OldVM2BridgeInterface {
    private static final String TAG = "OldVM2Bridge";
    private OldVM2BridgeInterface mImpl;
    private static OldVM2Bridge sInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. The
     * inner test under the class lock stops two threads that both saw null from building two
     * bridges and loading the Impl twice.
     */
    public static OldVM2Bridge getImpl() {
        if (sInstance == null){
            synchronized (OldVM2Bridge.class){
                if(sInstance == null){
                    sInstance = new OldVM2Bridge();
                }
            }
        }
        return sInstance;
    }

    private OldVM2Bridge() {
        // Resolves to net.fennora.sytaren.bridge.OldVM2BridgeImpl; the Impl must implement
        // OldVM2BridgeInterface and have a public no-arg constructor.
        String className = String.format("%sImpl",getClass().getName());

        try {
            // Any exception, such as a missing class, no accessible no-arg constructor or a type
            // mismatch, is logged and leaves mImpl null, which every method below checks.
            mImpl = (OldVM2BridgeInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            L.e(TAG,
                    String.format("not support %s",className) );
        }
    }

    @Override
    public boolean supportVM() {
        if(mImpl != null){
            return mImpl.supportVM();
        }
        // False here means no implementation was loaded, which callers can use to skip every other
        // call on this bridge.
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        if(mImpl != null){
            mImpl.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        if(mImpl != null){
            mImpl.onCreate();
        }
    }

    @Override
    public List<PackageInfo> getInstalledPackageList() {
        if(mImpl != null){
            return mImpl.getInstalledPackageList();
        }
        // Null, not an empty list, when there is no implementation, so callers iterating the
        // result must check for null first.
        return null;
    }

    @Override
    public boolean isInstallApp(String packageName) {
        if(mImpl != null){
            return mImpl.isInstallApp(packageName);
        }
        return false;
    }

    /**
     * All four installApp overloads return null without an implementation, so a null result is
     * distinct from an InstallRet whose success is false.
     */
    @Override
    public InstallRet installApp(ApplicationInfo applicationInfo) {
        if(mImpl != null){
            return mImpl.installApp(applicationInfo);
        }
        return null;
    }

    @Override
    public InstallRet installApp(PackageInfo packageInfo) {
        if(mImpl != null){
            return mImpl.installApp(packageInfo);
        }
        return null;
    }

    @Override
    public InstallRet installApp(String packageName) {
        if(mImpl != null){
            return mImpl.installApp(packageName);
        }
        return null;
    }

    @Override
    public InstallRet installApp(File apk) {
        if(mImpl != null){
            return mImpl.installApp(apk);
        }
        return null;
    }

    @Override
    public void uninstallApp(String packageName) {
        if(mImpl != null){
            mImpl.uninstallApp(packageName);
        }
    }

    /**
     * The launchApp overloads report false both when the implementation declines and when none is
     * loaded; the two cases are not distinguishable here.
     */
    @Override
    public boolean launchApp(ApplicationInfo applicationInfo) {
        if(mImpl != null){
            return mImpl.launchApp(applicationInfo);
        }
        return false;
    }

    @Override
    public boolean launchApp(PackageInfo packageInfo) {
        if(mImpl != null){
            return mImpl.launchApp(packageInfo);
        }
        return false;
    }

    @Override
    public boolean launchApp(String packageName) {
        if(mImpl != null){
            return mImpl.launchApp(packageName);
        }
        return false;
    }

    @Override
    public boolean launchApkByVirtualDisplay(String apkPath) {
        if(mImpl != null){
            return mImpl.launchApkByVirtualDisplay(apkPath);
        }
        return false;
    }

    /**
     * SurfaceInfo carries the target Surface, its pixel size, density and task id; hideInSurface
     * and touchInSurface act on whatever the implementation is currently showing.
     */
    @Override
    public void showInSurface(SurfaceInfo surfaceInfo) {
        if(mImpl != null){
            mImpl.showInSurface(surfaceInfo);
        }
    }

    @Override
    public void hideInSurface() {
        if(mImpl != null){
            mImpl.hideInSurface();
        }
    }

    @Override
    public void touchInSurface(MotionEvent motionEvent) {
        if(mImpl != null){
            mImpl.touchInSurface(motionEvent);
        }
    }

    /**
     * Text plus a start and end position, the same shape IMEListener.onIMEText reports back, so
     * input can round-trip between caller and implementation.
     */
    @Override
    public void setIMEText(String text, int start, int end) {
        if(mImpl != null){
            mImpl.setIMEText(text, start, end);
        }
    }

    @Override
    public void setIMEListener(IMEListener listener) {
        if(mImpl != null){
            mImpl.setIMEListener(listener);
        }
    }

    /**
     * Registered through setIMEListener and called by the implementation.
     */
    public interface IMEListener {
        void onIMEText(String text, int start, int end);// 软键盘异步变更
    }

    /**
     * Immutable install outcome: the package it concerns, whether it succeeded, and a message from
     * the implementation.
     */
    public static class InstallRet {
        public final String packageName;
        public final boolean success;
        public final String msg;

        public InstallRet(String packageName, boolean success, String msg) {
            this.packageName = packageName;
            this.success = success;
            this.msg = msg;
        }
    }

    public static class SurfaceInfo {
        public final int taskId;
        public final Surface surface;
        public final int width;
        public final int height;
        public final int densityDpi;

        /**
         * Constructor arguments are ordered width, height, densityDpi, taskId, surface, unlike the
         * field order; swapping the int arguments at a call site compiles without error.
         */
        public SurfaceInfo(int width, int height, int densityDpi, int taskId, Surface surface) {
            this.taskId = taskId;
            this.surface = surface;
            this.width = width;
            this.height = height;
            this.densityDpi = densityDpi;
        }
    }
}
