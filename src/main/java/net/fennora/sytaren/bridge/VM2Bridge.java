/*
 * Provides one process-wide facade over a VM2 bridge implementation that is looked up by
 * reflection. getImpl lazily creates the single VM2Bridge, and its constructor tries to
 * instantiate the sibling class named by appending "Impl", keeping it in mImpl. Every interface
 * method then forwards to mImpl. When loading failed and mImpl is null, each one returns a fixed
 * fallback (false, null, 0, -1 or an empty string) instead of throwing. Alongside the forwarding
 * methods, the class builds the Intents for the bridge and Carbox service actions and for starting
 * CARBOX_APP_PKG. It also nests the value types and callback interfaces that the interfaces
 * reference.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

import net.fennora.sytaren.utils.L;

/**
 * delegates each call to the implementation class "VM2BridgeImpl" when it can be loaded
 * each interface defined in {@link VM2BridgeInterface}
 */
public class VM2Bridge implements VM2BridgeInterface {

    /**
     * Log tag shared by the error logged when loading fails and by the debug lines in the Intent
     * helpers.
     */
    private static final String TAG = "VM2Bridge";

    /**
     * Package that getCarboxAppService and launchCarboxApp restrict their Intents to, so only
     * components in that package can match them.
     */
    public static final String CARBOX_APP_PKG = "com.mideto.carbox";
    /**
     * Action set by getVM2BridgeService; unlike the Carbox service action below, the target
     * package for this one is chosen by the caller.
     */
    public static final String ACTION_BIND_VM2_BRIDGE_SERVICE = "mideto.service.action.BIND_VM2_BRIDGE_SERVICE";
    public static final String ACTION_BIND_CARBOX_APP_SERVICE = "mideto.service.action.BIND_CARBOX_APP_SERVICE";
    /**
     * Extra key under which every Intent built here carries the calling app's own package name,
     * taken from Context.getPackageName().
     */
    public static final String EXTRA_CALLER_PKG = "callerPkg";

    /**
     * Loaded implementation; it stays null for the object's whole life if the constructor's
     * reflective load fails, and each forwarding method checks exactly that.
     */
    private VM2BridgeInterface mImpl;

    /**
     * Set lazily by getImpl and never reset, so the reflective load is not retried after a
     * failure.
     */
    private static VM2Bridge sInstance;

    /**
     * The unsynchronized test skips locking once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each building their own bridge.
     */
    public static VM2Bridge getImpl() {
        if (sInstance == null) {
            synchronized (VM2Bridge.class) {
                if (sInstance == null) {
                    sInstance = new VM2Bridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getImpl is the only way to obtain an instance.
     */
    private VM2Bridge() {
        // Derives the implementation name from this class's own runtime name plus "Impl", e.g.
        // "net.fennora.sytaren.bridge.VM2Bridge" becomes
        // "net.fennora.sytaren.bridge.VM2BridgeImpl".
        String className = String.format("%sImpl", getClass().getName());
        // Any Exception is caught, including a missing class, a failing no-argument constructor,
        // or a ClassCastException when the class does not implement VM2BridgeInterface; the
        // failure is only logged and mImpl is left null. Errors such as
        // ExceptionInInitializerError are not Exceptions and still propagate.
        try {
            this.mImpl = (VM2BridgeInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", className));
        }
    }

    /**
     * Returns false both when the implementation reports failure and when none was loaded, so the
     * result alone cannot tell the two apart; the same holds for every boolean method below.
     */
    @Override
    public boolean enableVm() {
        if (null != mImpl) {
            return mImpl.enableVm();
        }
        return false;
    }

    /**
     * With no implementation, a missing bridge reads the same as no VM2 support.
     */
    @Override
    public boolean supportVM() {
        if (null != mImpl) {
            return mImpl.supportVM();
        }
        return false;
    }

    /**
     * The listener is silently dropped when no implementation is loaded; this class stores nothing
     * itself.
     */
    @Override
    public void setCarboxConnectListener(CarboxConnectListener listener) {
        if (null != mImpl) {
            mImpl.setCarboxConnectListener(listener);
        }
    }

    @Override
    public boolean isCarboxAppConnected() {
        if (null != mImpl) {
            return mImpl.isCarboxAppConnected();
        }
        return false;
    }

    @Override
    public boolean isCarboxAppHasUpdate() {
        if (null != mImpl) {
            return mImpl.isCarboxAppHasUpdate();
        }
        return false;
    }

    @Override
    public void installCarboxApp() {
        if (null != mImpl) {
            mImpl.installCarboxApp();
        }
    }

    @Override
    public void uninstallCarboxApp() {
        if (null != mImpl) {
            mImpl.uninstallCarboxApp();
        }
    }

    /**
     * Returns null, not an empty list, when nothing is loaded, so callers must null-check before
     * iterating.
     */
    @Override
    public List<PackageInfo> getInstalledPackageList() {
        if (null != mImpl) {
            return mImpl.getInstalledPackageList();
        }
        return null;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName) {
        if (null != mImpl) {
            return mImpl.getPackageInfo(packageName);
        }
        return null;
    }

    @Override
    public boolean isInstallApp(String pkgName) {
        if (null != mImpl) {
            return mImpl.isInstallApp(pkgName);
        }
        return false;
    }

    /**
     * Returns null rather than an InstallRet with success false when no implementation is loaded.
     */
    @Override
    public InstallRet installApp(String pkgName) {
        if (null != mImpl) {
            return mImpl.installApp(pkgName);
        }
        return null;
    }

    @Override
    public void uninstallApp(String pkgName) {
        if (null != mImpl) {
            mImpl.uninstallApp(pkgName);
        }
    }

    @Override
    public boolean launchApp(String pkgName) {
        if (null != mImpl) {
            return mImpl.launchApp(pkgName);
        }
        return false;
    }

    @Override
    public boolean launchApkByVirtualDisplay(String pkgName) {
        if (null != mImpl) {
            return mImpl.launchApkByVirtualDisplay(pkgName);
        }
        return false;
    }

    /**
     * Same fallback as the one-argument overload; appConfig is passed through untouched.
     */
    @Override
    public boolean launchApkByVirtualDisplay(String pkgName, AppConfig appConfig) {
        if (null != mImpl) {
            return mImpl.launchApkByVirtualDisplay(pkgName, appConfig);
        }
        return false;
    }

    @Override
    public void killApp(String pkgName) {
        if (null != mImpl) {
            mImpl.killApp(pkgName);
        }
    }

    @Override
    public void shutdownAll(Application application) {
        if (null != mImpl) {
            mImpl.shutdownAll(application);
        }
    }

    @Override
    public void showInSurface(SurfaceInfo surfaceInfo) {
        if (null != mImpl) {
            mImpl.showInSurface(surfaceInfo);
        }
    }

    @Override
    public void hideInSurface() {
        if (null != mImpl) {
            mImpl.hideInSurface();
        }
    }

    @Override
    public void touchInSurface(MotionEvent motionEvent) {
        if (null != mImpl) {
            mImpl.touchInSurface(motionEvent);
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event, int downX, int downY) {
        if (null != mImpl) {
            mImpl.onKeyEvent(event, downX, downY);
        }
    }

    @Override
    public void setIMEText(String text, int selectionStart, int ccid) {
        if (null != mImpl) {
            mImpl.setIMEText(text, selectionStart, ccid);
        }
    }

    @Override
    public void setIMEListener(IMEListener imeListener) {
        if (null != mImpl) {
            mImpl.setIMEListener(imeListener);
        }
    }

    /**
     * Falls back to 0 running apps when nothing is loaded.
     */
    @Override
    public int getRunningAppCount() {
        if (null != mImpl) {
            return mImpl.getRunningAppCount();
        }
        return 0;
    }

    @Override
    public List<String> getRunningApps() {
        if (null != mImpl) {
            return mImpl.getRunningApps();
        }
        return null;
    }

    /**
     * Falls back to -1, the usual not-found index.
     */
    @Override
    public int getRunningAppIndexByPkgName(String pkgName) {
        if (null != mImpl) {
            return mImpl.getRunningAppIndexByPkgName(pkgName);
        }
        return -1;
    }

    /**
     * Falls back to an empty string rather than null, unlike the other object-returning methods
     * here.
     */
    @Override
    public String getRunningAppPkgNameByIndex(int index) {
        if (null != mImpl) {
            return mImpl.getRunningAppPkgNameByIndex(index);
        }
        return "";
    }

    @Override
    public boolean isAppRunningFront() {
        if (null != mImpl) {
            return mImpl.isAppRunningFront();
        }
        return false;
    }

    @Override
    public void killAppBlock(String pkgName) {
        if (null != mImpl) {
            mImpl.killAppBlock(pkgName);
        }
    }

    @Override
    public void setActionCallback(ActionCallback callback) {
        if (null != mImpl) {
            mImpl.setActionCallback(callback);
        }
    }

    @Override
    public void registerVmSwitchStatusCallback(VmSwitchStatusCallback callback) {
        if (null != mImpl) {
            mImpl.registerVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public void unregisterVmSwitchStatusCallback(VmSwitchStatusCallback callback) {
        if (null != mImpl) {
            mImpl.unregisterVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public void loadSupportVmSwitch(String carSystem) {
        if (null != mImpl) {
            mImpl.loadSupportVmSwitch(carSystem);
        }
    }

    @Override
    public void checkDeviceLevel(String carSystem) {
        if (null != mImpl) {
            mImpl.checkDeviceLevel(carSystem);
        }
    }

    /**
     * Falls back to level 0 when no implementation is loaded.
     */
    @Override
    public int getVmDeviceServerLevel() {
        if (null != mImpl) {
            return mImpl.getVmDeviceServerLevel();
        }
        return 0;
    }

    @Override
    public void checkUpload() {
        if (null != mImpl) {
            mImpl.checkUpload();
        }
    }

    @Override
    public boolean isVM2ClientAppProcess(String processName) {
        if (null != mImpl) {
            return mImpl.isVM2ClientAppProcess(processName);
        }
        return false;
    }

    /**
     * Both attachBaseContext overloads and onCreate only forward, so with no implementation
     * loaded, Application lifecycle calls routed here do nothing.
     */
    @Override
    public void attachBaseContext(Application application) {
        if (null != mImpl) {
            mImpl.attachBaseContext(application);
        }
    }

    @Override
    public void attachBaseContext(Application application, ClientConfig clientConfig) {
        if (null != mImpl) {
            mImpl.attachBaseContext(application, clientConfig);
        }
    }

    @Override
    public void onCreate(Application application) {
        if (null != mImpl) {
            mImpl.onCreate(application);
        }
    }

    /**
     * Builds but does not send an Intent for the package given as targetPkg, with the
     * bridge-service action and the default category. Setting the package keeps the Intent limited
     * to that package, which Android requires of service Intents from 5.0 on.
     */
    public Intent getVM2BridgeService(Context context, String targetPkg) {
        String packageName = context.getPackageName();
        L.d(TAG, "getVM2BridgeService() callerPkg=" + packageName + " ,targetPkg=" + targetPkg);
        Intent intent = new Intent();
        intent.setPackage(targetPkg);
        intent.setAction(ACTION_BIND_VM2_BRIDGE_SERVICE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_CALLER_PKG, packageName);
        return intent;
    }

    /**
     * Same shape as getVM2BridgeService, except that the package is fixed to CARBOX_APP_PKG and
     * the Carbox service action is used.
     */
    public Intent getCarboxAppService(Context context) {
        String packageName = context.getPackageName();
        L.d(TAG, "getCarboxAppService() callerPkg=" + packageName);
        Intent intent = new Intent();
        intent.setPackage(CARBOX_APP_PKG);
        intent.setAction(ACTION_BIND_CARBOX_APP_SERVICE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_CALLER_PKG, packageName);
        return intent;
    }

    public boolean isCarboxAppInstalled(Context context) {
        return true;
    }

    /**
     * The Intent has no component, so startActivity resolves it to an activity in CARBOX_APP_PKG
     * that matches ACTION_MAIN and CATEGORY_DEFAULT. It throws ActivityNotFoundException if no
     * such activity exists.
     */
    public void launchCarboxApp(Context context) {
        L.d(TAG, "launchCarboxApp()");
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets this start from a non-Activity Context such as the Application, which
        // Android otherwise rejects.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntent.setPackage(CARBOX_APP_PKG);
        launchIntent.putExtra(EXTRA_CALLER_PKG, context.getPackageName());
        context.startActivity(launchIntent);
    }

    /**
     * Immutable bundle that hands the package name, width, height, densityDpi, task id and Surface
     * to showInSurface as one argument.
     */
    public static class SurfaceInfo {
        public final String pkgName;
        public final int width;
        public final int height;
        public final int densityDpi;
        public final int taskId;
        public final Surface surface;

        public SurfaceInfo(String pkgName, int width, int height, int densityDpi, int taskId, Surface surface) {
            this.pkgName = pkgName;
            this.width = width;
            this.height = height;
            this.densityDpi = densityDpi;
            this.taskId = taskId;
            this.surface = surface;
        }
    }

    /**
     * Result type of installApp; being Parcelable, it can be written to and rebuilt from a Parcel.
     */
    public static class InstallRet implements Parcelable {
        public final String packageName;
        public final boolean success;
        public final String msg;

        public InstallRet(String packageName, boolean success, String msg) {
            this.packageName = packageName;
            this.success = success;
            this.msg = msg;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them (packageName, success,
         * msg); changing one order without the other corrupts every later field.
         * Parcel.readBoolean and writeBoolean exist only from API level 29.
         */
        public InstallRet(Parcel in) {
            packageName = in.readString();
            success = in.readBoolean();
            msg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(packageName);
            dest.writeBoolean(success);
            dest.writeString(msg);
        }

        /**
         * Android finds CREATOR by name to rebuild an InstallRet from a Parcel; it delegates to
         * the Parcel constructor.
         */
        public static final Creator<InstallRet> CREATOR = new Creator<InstallRet>() {
            @Override
            public InstallRet createFromParcel(Parcel in) {
                return new InstallRet(in);
            }

            @Override
            public InstallRet[] newArray(int size) {
                return new InstallRet[size];
            }
        };
    }

    /**
     * Options for the two-argument launchApkByVirtualDisplay; the fields are public and can still
     * be changed after construction.
     */
    public static class AppConfig {
        public String packageName;
        public int appType;
        public float screenDpiWt;

        public AppConfig(String packageName, int appType, float screenDpiWt) {
            this.packageName = packageName;
            this.appType = appType;
            this.screenDpiWt = screenDpiWt;
        }

        @Override
        public String toString() {
            return "AppConfig{" +
                    "packageName='" + packageName + '\'' +
                    ", appType=" + appType +
                    ", screenDpiWt=" + screenDpiWt +
                    '}';
        }
    }

    /**
     * Registered through setIMEListener; its parameters mirror those of setIMEText.
     */
    public interface IMEListener {
        void onIMEText(String text, int selectionStart, int ccid);
    }

    /**
     * Caller-implemented hooks registered through setActionCallback and handed straight to the
     * implementation.
     */
    public interface ActionCallback {
        boolean supportCarInput();
        void requestCallerAppBackToForeground();
        void quitPxsjPage();
        void onAppLifecycleChanged(String pkgName, String poi, String event);
    }

    /**
     * Registered through setCarboxConnectListener, which forwards it without keeping a copy here.
     */
    public interface CarboxConnectListener {
        void connected();
        void disconnected();
    }

    /**
     * Options for attachBaseContext(Application, ClientConfig); without any setter calls, ec
     * mirror and notification are on and the daemon service is off.
     */
    public static class ClientConfig {
        public boolean isEnableEcMirror = true;
        public boolean isEnableDaemonService = false;
        public boolean isEnableNotification = true;

        public void setEnableEcMirror(boolean isEnableEcMirror) {
            this.isEnableEcMirror = isEnableEcMirror;
        }

        public void setEnableDaemonService(boolean isEnableDaemonService) {
            this.isEnableDaemonService = isEnableDaemonService;
        }

        public void setEnableNotification(boolean isEnableNotification) {
            this.isEnableNotification = isEnableNotification;
        }

        @Override
        public String toString() {
            return "ClientConfig{" +
                    "isEnableEcMirror=" + isEnableEcMirror +
                    ", isEnableDaemonService=" + isEnableDaemonService +
                    ", isEnableNotification=" + isEnableNotification +
                    '}';
        }
    }

    /**
     * Added and removed through registerVmSwitchStatusCallback and
     * unregisterVmSwitchStatusCallback.
     */
    public interface VmSwitchStatusCallback {
        void refreshSupportVmSwitch();
    }
}
