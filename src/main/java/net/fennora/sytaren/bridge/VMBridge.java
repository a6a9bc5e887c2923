/*
 * Gives the rest of the app one process-wide facade over a virtual machine feature, whether or not
 * that feature is present. The first call to getImpl loads a sibling implementation class by
 * reflection and keeps it in mImpl. Each interface method then forwards to that delegate, or
 * returns a fixed fallback when loading failed: false, null, zero, an empty list or an empty
 * string. Callers must handle those values. The nested types are the callback contracts, status
 * codes and plain data beans that cross this boundary. InstallAppInfo also keeps a process-wide
 * registry that maps package names to layout page codes.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.util.Size;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class VMBridge implements VMBridgeInterface {
    private static final String TAG = "VMBridge";

    public static final String LAUNCHER_PACKAGE_NAME = "com.android.launcher3";
    /**
     * Connection type names. The four-argument startVMInner takes a connectType string and passes
     * it to the delegate unchanged.
     */
    public static final String CONNECT_TYPE_DA = "DA";
    public static final String CONNECT_TYPE_STANDARD = "STANDARD";

    /**
     * Single app-wide listener, held statically and separate from both the singleton and mImpl. It
     * is public and can also be written through setVmAppCallback, so the last value set wins.
     * Setting null turns forwarding off.
     */
    public static VmAppCallback mVmAppCallback;

    /**
     * Assigned at most once, in the private constructor, and never changed afterwards. Null means
     * the implementation class could not be loaded. Every forwarding method checks it before use.
     */
    private VMBridgeInterface mImpl;
    // 是否开启demo模式
    public static final boolean DEMO_MODE = false;

    public static void setVmAppCallback(VmAppCallback vmAppCallback) {
        mVmAppCallback = vmAppCallback;
    }

    /**
     * Static, so it works even before getImpl has run. When no callback is registered, the event
     * is logged and then dropped.
     */
    public static void onShowVmInnerPage(boolean isUseVmPhoneOnly) {
        L.d(TAG, "onShowVmInnerPage: " + isUseVmPhoneOnly);
        if (mVmAppCallback != null) {
            mVmAppCallback.onShowVmInnerPage(isUseVmPhoneOnly);
        }
    }

    /**
     * Every override below has the same shape: forward to mImpl when it was loaded, otherwise
     * return a fixed fallback or do nothing. The fallbacks differ from method to method, so check
     * each one before relying on it.
     */
    @Override
    public boolean isRomInstalling() {
        if (mImpl != null) {
            return mImpl.isRomInstalling();
        }
        return false;
    }

    @Override
    public boolean isRomNotInstalled() {
        if (mImpl != null) {
            return mImpl.isRomNotInstalled();
        }
        // With no delegate this reports true, the ROM is not installed, while isRomInstalling
        // reports false. A caller therefore sees the feature as not set up rather than as busy.
        return true;
    }

    @Override
    public boolean forceStopApp(List<InstallAppInfo> list) {
        if (mImpl != null) {
            return mImpl.forceStopApp(list);
        }
        return false;
    }

    @Override
    public boolean forceStopApp(String packageName) {
        if (mImpl != null) {
            mImpl.forceStopApp(packageName);
        }
        return false;
    }

    @Override
    public boolean isVmMusicPlaying() {
        if (mImpl != null) {
            return mImpl.isVmMusicPlaying();
        }
        return false;
    }

    @Override
    public void refreshMusicInfo() {
        if (mImpl != null) {
            mImpl.refreshMusicInfo();
        }
    }

    @Override
    public void controlMusic(String action) {
        if (mImpl != null) {
            mImpl.controlMusic(action);
        }
    }

    @Override
    public void registerMusicInfoStatusCallback(VmMusicInfoStatusCallback callback) {
        if (mImpl != null) {
            mImpl.registerMusicInfoStatusCallback(callback);
        }
    }

    @Override
    public void unregisterMusicInfoStatusCallback(VmMusicInfoStatusCallback callback) {
        if (mImpl != null) {
            mImpl.unregisterMusicInfoStatusCallback(callback);
        }
    }

    /**
     * Like every setter and register method here, the callback is not stored by the bridge itself.
     * With no delegate it is dropped and will never fire.
     */
    @Override
    public void setProcessStatusCallback(VmProcessStatusCallback callback) {
        if (mImpl != null) {
            mImpl.setProcessStatusCallback(callback);
        }
    }

    @Override
    public void syncMusicInfo2Car() {
        if (mImpl != null) {
            mImpl.syncMusicInfo2Car();
        }
    }

    @Override
    public void setUpdateMediaMetadataPackages(List<String> strings) {
        if (mImpl != null) {
            mImpl.setUpdateMediaMetadataPackages(strings);
        }
    }

    @Override
    public void setRequestPermissionPageStatusCallback(OnRequestPermissionPageStatusCallback callback) {
        if (mImpl != null) {
            mImpl.setRequestPermissionPageStatusCallback(callback);
        }
    }

    @Override
    public void onVmPermissionResult(int grantResult, String permission, String packageName) {
        if (mImpl != null) {
            mImpl.onVmPermissionResult(grantResult, permission, packageName);
        }
    }

    @Override
    public void loadSupportVmSwitch(String types) {
        if (mImpl != null) {
            mImpl.loadSupportVmSwitch(types);
        }

    }

    @Override
    public void registerVmSwitchStatusCallback(VmSwitchStatusCallback callback) {
        if (mImpl != null) {
            mImpl.registerVmSwitchStatusCallback(callback);
        }

    }

    @Override
    public void unregisterVmSwitchStatusCallback(VmSwitchStatusCallback callback) {
        if (mImpl != null) {
            mImpl.unregisterVmSwitchStatusCallback(callback);
        }
    }

    @Override
    public void setPermissionRequestCallback(PermissionRequestCallback callback) {
        if (mImpl != null) {
            mImpl.setPermissionRequestCallback(callback);
        }
    }

    @Override
    public void setSpeechAliveCallback(SpeechAliveCallback callback) {
        if (mImpl != null) {
            mImpl.setSpeechAliveCallback(callback);
        }
    }

    @Override
    public void setResolution(String width, String height, String dpi) {
        if (mImpl != null) {
            mImpl.setResolution(width, height, dpi);
        }
    }

    @Override
    public void getResolution(String tag) {
        if (mImpl != null) {
            mImpl.getResolution(tag);
        }
    }

    @Override
    public void setResolutionCallback(ResolutionCallback callback) {
        if (mImpl != null) {
            mImpl.setResolutionCallback(callback);
        }
    }

    @Override
    public boolean setVmLimitWhiteList(List<VmAppLimitInfo> list) {
        if (mImpl != null) {
            return mImpl.setVmLimitWhiteList(list);
        }
        return false;
    }

    @Override
    public List<VmAppLimitInfo> getVmLimitWhiteList() {
        if (mImpl != null) {
            return mImpl.getVmLimitWhiteList();
        }
        // The fallback is Collections.emptyList(), which is immutable. A caller that adds to the
        // returned list gets UnsupportedOperationException when no delegate is loaded.
        // getVmLimitBlackList below behaves the same way.
        return Collections.emptyList();
    }

    @Override
    public boolean setVmLimitBlackList(List<VmAppLimitInfo> list) {
        if (mImpl != null) {
            return mImpl.setVmLimitBlackList(list);
        }
        return false;
    }

    @Override
    public List<VmAppLimitInfo> getVmLimitBlackList() {
        if (mImpl != null) {
            return mImpl.getVmLimitBlackList();
        }
        return Collections.emptyList();
    }

    @Override
    public String getVmRootDir() {
        if (mImpl != null) {
            return mImpl.getVmRootDir();
        }
        // Returns an empty string rather than null, so string operations on the result do not
        // throw. The caller must treat an empty value as no directory.
        return "";
    }

    @Override
    public boolean isKeyFileMissing() {
        if (mImpl != null) {
            return mImpl.isKeyFileMissing();
        }
        // Without a delegate no key file is reported missing, so a caller that only checks this
        // method shows no warning.
        return false;
    }

    @Override
    public void setVmLocation(Location location, String source) {
        if (mImpl != null) {
            mImpl.setVmLocation(location, source);
        }

    }

    @Override
    public void sendPageStatus(boolean isShow) {
        if (mImpl != null) {
            mImpl.sendPageStatus(isShow);
        }
    }

    @Override
    public int convertVmInstallState(int state) {
        if (mImpl != null) {
            return mImpl.convertVmInstallState(state);
        }
        // Without a delegate every raw state maps to InstallAppInfo.STATUS_UNINSTALL_ED (0), so
        // all apps appear uninstalled. This class performs no conversion of its own.
        return InstallAppInfo.STATUS_UNINSTALL_ED;
    }

    @Override
    public void setCurrentMusicSourceWithCallback(CurrentMusicSourceCallback callback) {
        if (mImpl != null) {
            mImpl.setCurrentMusicSourceWithCallback(callback);
        }
    }

    @Override
    public void setVmFuncCallback(VmFuncCallback callback) {
        if (mImpl != null) {
            mImpl.setVmFuncCallback(callback);
        }
    }

    /**
     * Task-level install codes 0 to 6, separate from the per-app InstallAppInfo.STATUS_* values.
     * formatInstallState turns them into log labels.
     */
    public static final int INSTALL_STATUS_DEFAULT = 0;
    public static final int INSTALL_STATUS_START = 1;
    public static final int INSTALL_STATUS_SUCCESS = 2;
    public static final int INSTALL_STATUS_FAILED = 3;

    public static final int INSTALL_STATUS_FAILED_VM_NOT_RUNNING = 4;
    public static final int INSTALL_STATUS_FAILED_GET_WHITE_APPS = 5;
    public static final int INSTALL_STATUS_WAITING = 6;

    /**
     * Code 0 and any unknown value both give STATUS_DEFAULT, so the label cannot tell them apart.
     * Code 6 reads STATUS_WAITING_INSTALL, which does not mirror its constant name. For example, 4
     * gives STATUS_FAILED_VM_NOT_RUNNING and 42 gives STATUS_DEFAULT.
     */
    public static String formatInstallState(int state) {
        switch (state) {
            case INSTALL_STATUS_START:
                return "STATUS_START";
            case INSTALL_STATUS_SUCCESS:
                return "STATUS_SUCCESS";
            case INSTALL_STATUS_FAILED:
                return "STATUS_FAILED";
            case INSTALL_STATUS_FAILED_VM_NOT_RUNNING:
                return "STATUS_FAILED_VM_NOT_RUNNING";
            case INSTALL_STATUS_FAILED_GET_WHITE_APPS:
                return "STATUS_FAILED_GET_WHITE_APPS";
            case INSTALL_STATUS_WAITING:
                return "STATUS_WAITING_INSTALL";
            default:
                return "STATUS_DEFAULT";
        }
    }

    /**
     * Never reset. The bridge and its delegate therefore live for the whole process; release and
     * shutdown forward to the delegate but leave this reference in place.
     */
    private static volatile VMBridge sInstance;

    /**
     * Double-checked lazy initialisation. sInstance is volatile, so no thread sees a partly built
     * bridge, and the re-check inside the lock prevents two threads from both constructing a
     * bridge. The constructor does
     * reflection, so it runs once per process at most, through this method.
     */
    public static VMBridge getImpl() {
        if (null == sInstance) {
            synchronized (VMBridge.class) {
                if (null == sInstance) {
                    sInstance = new VMBridge();
                }
            }
        }

        return sInstance;
    }

    /**
     * Looks up a class named after this one with an "Impl" suffix, for example
     * "net.fennora.sytaren.bridge.VMBridgeImpl". Every exception from the lookup or the
     * no-argument constructor is caught, so construction never throws. When the lookup fails,
     * mImpl stays null and every method below returns its fallback value.
     */
    private VMBridge() {
        // The name comes from getClass(), so renaming or moving VMBridge changes which class is
        // looked up. The implementation must stay in the same package and carry the same name plus
        // Impl.
        String className = String.format("%sImpl", getClass().getName());

        try {
            // newInstance needs an accessible no-argument constructor, and the cast needs the
            // class to implement VMBridgeInterface. A missing class, an inaccessible constructor
            // and a failed cast all land in the catch below.
            mImpl = (VMBridgeInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            // Only the class name is logged and the exception is discarded. The log therefore does
            // not show whether the class was missing or its construction failed.
            L.e(TAG, String.format("not support %s", className));
        }
    }

    /**
     * Reports only whether the delegate was loaded. enableVM further down forwards an enable
     * request instead, and supportVM asks the delegate itself.
     */
    public boolean enableVm() {
        return mImpl != null;
    }

    @Override
    public void initialize(Application application, boolean isMainProcess) {
        if (mImpl != null) {
            mImpl.initialize(application, isMainProcess);
        }
    }

    @Override
    public int getVmId() {
        if (mImpl != null) {
            return mImpl.getVmId();
        }
        // The fallback id is 1, not 0 or -1, so the id alone does not show whether a delegate
        // exists. Use enableVm for that.
        return 1;
    }

    @Override
    public void createVMInner() {
        if (mImpl != null) {
            mImpl.createVMInner();
        }
    }

    @Override
    public boolean installVMInner(File file) {
        if (mImpl != null) {
            return mImpl.installVMInner(file);
        }
        return false;
    }

    @Override
    public void startVMInner(Size size, int dpi, int dpiLogic) {
        if (mImpl != null) {
            mImpl.startVMInner(size, dpi, dpiLogic);
        }
    }

    /**
     * Same as the three-argument form, plus a connectType string. The bridge does not check
     * connectType against CONNECT_TYPE_DA or CONNECT_TYPE_STANDARD before passing it on.
     */
    @Override
    public void startVMInner(Size size, int dpi, int dpiLogic, String connectType) {
        if (mImpl != null) {
            mImpl.startVMInner(size, dpi, dpiLogic, connectType);
        }
    }

    @Override
    public void deleteVMOSInner() {
        if (mImpl != null) {
            mImpl.deleteVMOSInner();
        }
    }

    @Override
    public float getVmSdkVersionCode() {
        if (mImpl != null) {
            return mImpl.getVmSdkVersionCode();
        }
        // A 0.0F fallback compares lower than any positive version code. A missing delegate
        // therefore looks like the oldest possible SDK.
        return 0.0F;
    }

    @Override
    public float getInstalledRomVersionCode() {
        if (mImpl != null) {
            return mImpl.getInstalledRomVersionCode();
        }
        return 0.0F;
    }

    @Override
    public int getRomType() {
        if (mImpl != null) {
            return mImpl.getRomType();
        }
        return 0;
    }

    @Override
    public void release() {
        if (mImpl != null) {
            mImpl.release();
        }
    }

    @Override
    public boolean supportVM() {
        if (mImpl != null) {
            return mImpl.supportVM();
        }
        // Without a delegate the VM is reported as unsupported. This asks the delegate, whereas
        // enableVm only checks whether one was loaded.
        return false;
    }

    @Override
    public void checkDeviceLevel(String level) {
        if (mImpl != null) {
            mImpl.checkDeviceLevel(level);
        }
    }

    @Override
    public boolean isLaunching() {
        if (mImpl != null) {
            return mImpl.isLaunching();
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (mImpl != null) {
            return mImpl.isRunning();
        }
        return false;
    }

    @Override
    public SurfaceView getVMSurfaceView(Context context) {
        if (mImpl != null) {
            return mImpl.getVMSurfaceView(context);
        }
        // Null when no delegate is loaded. Check for it before adding the view to a layout.
        return null;
    }

    @Override
    public void releaseSurfaceView() {
        if (mImpl != null) {
            mImpl.releaseSurfaceView();
        }
    }

    @Override
    public void prepareVMSurfaceView(Size size) {
        if (mImpl != null) {
            mImpl.prepareVMSurfaceView(size);
        }
    }

    @Override
    public void restoreWhiteInstallPackageNameList(Context context, int type, List<String> packageNames) {
        if (mImpl != null) {
            mImpl.restoreWhiteInstallPackageNameList(context, type, packageNames);
        }
    }

    @Override
    public void setAutoImportImeFromRom(boolean autoImport) {
        if (mImpl != null) {
            mImpl.setAutoImportImeFromRom(autoImport);
        }
    }

    @Override
    public void dispatchKeyEvent(int keyCode) {
        if (mImpl != null) {
            mImpl.dispatchKeyEvent(keyCode);
        }
    }

    @Override
    public void mediaDispatch(String action) {
        if (mImpl != null) {
            mImpl.mediaDispatch(action);
        }
    }

    @Override
    public void setVmMute(boolean mute, String source) {
        if (mImpl != null) {
            mImpl.setVmMute(mute, source);
        }
    }

    @Override
    public void disableVM() {
        if (mImpl != null) {
            mImpl.disableVM();
        }
    }

    /**
     * Different from enableVm above: this forwards an enable request, and does nothing without a
     * delegate.
     */
    @Override
    public void enableVM() {
        if (mImpl != null) {
            mImpl.enableVM();
        }
    }

    @Override
    public void exportLog(Context context, String path) {
        if (mImpl != null) {
            mImpl.exportLog(context, path);
        }
    }

    @Override
    public void releaseView() {
        if (mImpl != null) {
            mImpl.releaseView();
        }
    }

    @Override
    public boolean isLauncherForeground() {
        if (mImpl != null) {
            return mImpl.isLauncherForeground();
        }
        return false;
    }

    @Override
    public boolean isAllowUseVmPhoneOnly() {
        if (mImpl != null) {
            return mImpl.isAllowUseVmPhoneOnly();
        }
        return false;
    }

    @Override
    public String getForegroundPackageName() {
        if (mImpl != null) {
            return mImpl.getForegroundPackageName();
        }
        // The fallback is null, unlike getInstalledAppPath, which returns an empty string. Compare
        // the result with LAUNCHER_PACKAGE_NAME only after a null check, or call equals on the
        // constant.
        return null;
    }

    @Override
    public VmToStartActivityInfo getVmToStartActivityInfo() {
        if (mImpl != null) {
            return mImpl.getVmToStartActivityInfo();
        }
        return null;
    }

    @Override
    public String getForegroundActivityName() {
        if (mImpl != null) {
            return mImpl.getForegroundActivityName();
        }
        return null;
    }

    @Override
    public void registerAppInstallCallback(AppInstallCallback callback) {
        if (mImpl != null) {
            mImpl.registerAppInstallCallback(callback);
        }
    }

    @Override
    public void unRegisterAppInstallCallback(AppInstallCallback callback) {
        if (mImpl != null) {
            mImpl.unRegisterAppInstallCallback(callback);
        }
    }

    @Override
    public void installApk(InstallAppInfo info) {
        if (mImpl != null) {
            mImpl.installApk(info);
        }
    }

    @Override
    public void uninstallApk(String packageName) {
        if (mImpl != null) {
            mImpl.uninstallApk(packageName);
        }
    }

    @Override
    public List<InstallAppInfo> getVmInstalledAppList() {
        if (mImpl != null) {
            return mImpl.getVmInstalledAppList();
        }
        // Returns a fresh, mutable ArrayList, unlike the limit-list getters, so callers can add to
        // this fallback without error.
        return new ArrayList<>();
    }

    @Override
    public List<String> getRunningAppOrderList() {
        if (mImpl != null) {
            return mImpl.getRunningAppOrderList();
        }
        // The fallback is null, not an empty list, so iterate only after a null check.
        return null;
    }

    @Override
    public void launchApp(String packageName) {
        if (mImpl != null) {
            mImpl.launchApp(packageName);
        }
    }

    @Override
    public String getInstalledAppPath(String packageName) {
        if (mImpl != null) {
            return mImpl.getInstalledAppPath(packageName);
        }
        return "";
    }

    @Override
    public void shutdown() {
        if (mImpl != null) {
            mImpl.shutdown();
        }
    }

    @Override
    public void setVmWallpaper(String path) {
        if (mImpl != null) {
            mImpl.setVmWallpaper(path);
        }
    }

    @Override
    public void changeOrientation(int orientation) {
        if (mImpl != null) {
            mImpl.changeOrientation(orientation);
        }
    }

    @Override
    public VMSizeBean getLastSize() {
        if (mImpl != null) {
            return mImpl.getLastSize();
        }
        // Null when no delegate is loaded. VMSizeBean.parseJsonStr can also return null, so
        // callers of either need a null check.
        return null;
    }

    @Override
    public boolean writeLog(String message, boolean flush) {
        if (mImpl != null) {
            return mImpl.writeLog(message, flush);
        }
        // Returns false when nothing was written. With no delegate the message is not recorded
        // anywhere.
        return false;
    }

    @Override
    public void setMessageCallback(VmMessageCallback callback) {
        if (mImpl != null) {
            mImpl.setMessageCallback(callback);
        }
    }

    /**
     * Passed through setRequestPermissionPageStatusCallback to the delegate. It carries only a
     * package name and an int status.
     */
    public interface OnRequestPermissionPageStatusCallback {
        void onRequestPermissionPageStatus(String packageName, int status);
    }

    /**
     * 安卓虚拟机回调，包括安装,打开虚拟机应用结果回调，出现异常回调.
     */
    public abstract static class VmMessageCallback {
        /**
         * Empty by default, so progress steps are not even logged unless a subclass overrides this
         * method.
         */
        public void onStartVmProgress(StartVmStep state, int progress) {
        }

        /**
         * Each default handler from here down only logs through the subclass-supplied TAG().
         * Subclasses override just the events they need.
         */
        public void onBootCompleted() {
            L.d(TAG(), "onBootCompleted");
        }

        public void onVmShutDown() {
            L.d(TAG(), "onVmShutDown");
        }

        public void onDeleteComplete() {
            L.d(TAG(), "onDeleteComplete");
        }

        /**
         * state 启动虚拟机出现异常，异常信息：
         *
         * @see StartVmStep
         */
        public void onStartVmError(StartVmStep state, int errorCode, String message) {
            L.d(TAG(), "onStartVmError() state:" + state + ", message:" + message);
        }

        /**
         * 应用恢复
         *
         * @param appName 应用名称
         */

        public void onAppResume(String appName) {
            L.d(TAG(), "onAppResume: " + appName);
        }

        /**
         * 打开应用，上层需要使用包名打开该虚拟机应用
         *
         * @param info 需要打开应用的信息
         */

        public void onToStartApp(VmToStartActivityInfo info) {
            L.d(TAG(), "onToStartApp: " + info);
        }

        /**
         * Every subclass must supply its own log tag. All the default handlers call it, so it runs
         * whenever an event arrives that the subclass did not override.
         */
        public abstract String TAG();

    }

    /**
     * 加载vm过程的状态，异常情况会回调，包括下载，安装
     */
    public enum StartVmStep {
        DownloadOnline, // 在线下载
        ExtraFromAsset, // 解压
        Install, // 安装
        /**
         * onStartVmProgress and onStartVmError report the step they refer to as one of these
         * values. UnKonw is spelled as shown, so any code that matches the constant by name
         * depends on that spelling.
         */
        Launch,
        Running,
        UnKonw,
    }

    /**
     * 应用安装卸载结果回调
     */
    public abstract static class AppInstallCallback {
        /**
         * 安装应用结果的回调
         *
         * @param packageName 当前安装包名
         * @param state       安装状态
         */
        public void onInstallAppState(String packageName, int state) {
            L.d(TAG(), "onInstallAppState: packageName=" + packageName + " ,state=" + state);
        }

        /**
         * 卸载应用回调
         *
         * @param packageName 当前卸载的包名
         * @param state       应用卸载状态
         */
        public void onUnInstallAppState(String packageName, int state) {
            L.d(TAG(), "onUnInstallAppState: packageName=" + packageName + " ,state=" + state);
        }

        /**
         * Log tag used by both default handlers above. Each subclass must supply it.
         */
        public abstract String TAG();
    }

    /**
     * 安卓虚拟组件回调，主要是虚拟机组件的调用回调
     */
    public abstract static class VmFuncCallback {
        /**
         * All four handlers default to a log line only, so an unimplemented event is recorded but
         * has no other effect.
         */
        public void cancelStartVM() {
            L.d(TAG(), "cancelStartVM: ");
        }

        public void reStartVM() {
            L.d(TAG(), "reStartVM: ");
        }

        public void setIsVmNaviSpeaking(boolean isSpeaking) {
            L.d(TAG(), "setIsVmNaviSpeaking: " + isSpeaking);
        }

        public void vmProcessKilledManyTimes(String packageName) {
            L.d(TAG(), "vmProcessKilledManyTimes: " + packageName);
        }

        /**
         * Subclass-supplied tag, used by every default handler in this class.
         */
        public abstract String TAG();
    }

    /**
     * 应用下载状态回调
     */
    public interface VmAppDownloadListener {
        /**
         * Each event carries the InstallAppInfo being downloaded. Progress values arrive as a
         * separate int parameter on the progress and pause events.
         */
        void onAppDownloadBegin(InstallAppInfo mAppBean);

        void onAppDownloadProgress(InstallAppInfo mAppBean, int progress);

        void onAppDownloadPaused(InstallAppInfo mAppBean, int progress);

        void onAppDownloadSuccess(InstallAppInfo mAppBean);

        /**
         * Failures arrive as a Throwable here, whereas VmRomDownloadListener.error takes an int
         * status.
         */
        void onAppDownloadError(InstallAppInfo mAppBean, Throwable throwable);

    }

    public interface VmDeleteStatusCallback {
        void onDeleteStart();

        void onDeleteComplete();
    }

    public interface PermissionRequestCallback {
        /**
         * The implementer receives the permissions, a request code and a PermissionResultCallback,
         * and reports back through that callback.
         */
        void requestPermission(String[] permissions, int requestCode,
                               VMBridge.PermissionResultCallback callback);
    }

    public interface SpeechAliveCallback {
        boolean isSpeechAlive();
    }

    /**
     * The three methods are separate notifications about a single request issued through
     * PermissionRequestCallback.
     */
    public interface PermissionResultCallback {

        void onReadyRequest(final String[] permissions);

        void onResult(boolean result);

        void onCarBackground();
    }

    /**
     * Display size settings for the VM. toString writes them as JSON and parseJsonStr reads them
     * back, so the key names in both methods must stay in sync.
     */
    public static class VMSizeBean {
        public int width;
        public int height;
        public int dpi;
        public int dpiLogic;
        /**
         * Defaults to false, and parseJsonStr also falls back to false when the key is absent.
         * JSON without this key therefore reads as a non-DA product.
         */
        public boolean isDAProduct = false;

        @Override
        public String toString() {
            // Builds the JSON object that parseJsonStr reads, with the keys width, height, dpi,
            // dpiLogic and isDAProduct; for example, width 1920 and height 720 appear as
            // "width":1920,"height":720. Every call also writes a debug log line.
            JSONObject obj = new JSONObject();
            try {
                obj.put("width", width);
                obj.put("height", height);
                obj.put("dpi", dpi);
                obj.put("dpiLogic", dpiLogic);
                obj.put("isDAProduct", isDAProduct);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = obj.toString();
            L.d("VMBridge", "VMSizeBean: toString" + result);
            return result;
        }

        public static VMSizeBean parseJsonStr(String jsonStr) {
            VMSizeBean sizeBean = null;
            // Null or empty input returns null without parsing. Malformed JSON also returns null,
            // because sizeBean is only assigned after the JSONObject has been built.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    sizeBean = new VMSizeBean();
                    // optInt yields 0 for a missing or non-numeric key. For example,
                    // {"width":1920} parses to width 1920 with height, dpi and dpiLogic all 0, and
                    // a caller cannot tell a missing field from a real 0.
                    sizeBean.width = obj.optInt("width");
                    sizeBean.height = obj.optInt("height");
                    sizeBean.dpi = obj.optInt("dpi");
                    sizeBean.dpiLogic = obj.optInt("dpiLogic");
                    sizeBean.isDAProduct = obj.optBoolean("isDAProduct", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return sizeBean;
        }

    }

    public interface ResolutionCallback {
        void onSetResolution(final String width, final String height, final String dpi);

        void onGetResolution(final String width, final String height, final String dpi);
    }

    public interface VmSwitchStatusCallback {
        void refreshSupportVmSwitch();
    }

    /**
     * Target of a start request: the package and activity inside the VM, plus the package that
     * asked. VmMessageCallback.onToStartApp delivers one to the host.
     */
    public static class VmToStartActivityInfo {

        public String packageName;
        public String activityClass;
        public String callerPackage;

        public VmToStartActivityInfo(String packageNameVm, String activityClassVm, String callerPackage) {
            this.packageName = packageNameVm;
            this.activityClass = activityClassVm;
            this.callerPackage = callerPackage;
        }

        @Override
        public String toString() {
            // For example, package a.b, activity a.b.Main and caller c.d give "toStartActivity:
            // a.b/a.b.Main ,caller: c.d". Null fields print as null.
            return "toStartActivity: " + packageName + "/" + activityClass + " ,caller: " + callerPackage;
        }

    }

    /**
     * The empty constructor leaves both names null. Whoever reports a process event sets the
     * fields directly.
     */
    public static class ProcessInfo {
        public String packageName;
        public String processName;

        public ProcessInfo() {

        }
    }

    public interface CurrentMusicSourceCallback {
        void send_ECP_P2C_NOTIFY_MUSIC_INFO_COVER(Bitmap bitmap);

        /**
         * Pulled rather than pushed: the implementer returns the current source whenever it is
         * asked.
         */
        String getCurrentMusicSource();

        void send_ECP_P2C_MUSIC_INFO(String title, String singer, String picturePath, String packageName, long duration, boolean isPlaying);
    }

    public interface VmMusicInfoStatusCallback {
        void onAudioFocusAbandon(String abandonPackageName);

        /**
         * Play and pause both deliver a full VmMusicInfo. onAudioFocusAbandon gives only the
         * package that gave up focus.
         */
        void onPlay(VmMusicInfo vmMusicInfo);

        void onPause(VmMusicInfo vmMusicInfo);
    }

    public interface VmProcessStatusCallback {

        void onProcessStart(ProcessInfo processInfo);

        void onProcessStop(ProcessInfo processInfo);
    }

    /**
     * Plain holder with no constructor. All four fields start null until the creator fills them.
     */
    public static class VmMusicInfo {
        public String title;
        public String singer;
        public String coverPath;
        public String sources;
    }

    /**
     * Describes one app offered to or installed in the VM, identified only by packageName. equals
     * and hashCode use just that field, so two beans for the same package with different versions
     * or states count as equal in sets and maps.
     */
    public static class InstallAppInfo {

        /**
         * Per-app states 0 to 9, held in vmInstallState and printed by formatVmInstallState. They
         * differ from the VMBridge.INSTALL_STATUS_* task codes even where the numbers overlap: 2
         * means INSTALL_ED here but STATUS_SUCCESS there.
         */
        public static final int STATUS_UNINSTALL_ED = 0;
        public static final int STATUS_INSTALL_ING = 1;
        public static final int STATUS_INSTALL_ED = 2;
        public static final int STATUS_UNINSTALL_ING = 3;
        public static final int STATUS_HAS_UPDATE = 4;
        public static final int STATUS_UNINSTALL_ED_ON_PHONE = 5;
        public static final int STATUS_WAITING_INSTALL = 6;
        public static final int STATUS_WAITING_UNINSTALL = 7;
        public static final int STATUS_DOWNLOADING = 8;
        public static final int STATUS_DOWNLOAD_PAUSED = 9;

        /**
         * Base of the page code counter. generateAppPage increments before use, so the first
         * package registered gets 200001.
         */
        public static final int APP_START_PAGE = 200_000;


        public String appName; // 应用名
        public String packageName;          // 包名
        public int versionCode;                   // 版本号
        public String versionName;             // 版本name
        public int vmInstallState;                      // 安装状态
        public int ecpAppPage;                      // 应用页面在车机端布局的标记，从200000起按序号生成
        public String iconPath;          // 图标url
        public String downloadPath;          // 下载地址
        public String officialWeb;
        public int type;
        public long size;
        public int sortIndex;
        public String localApkPath;
        public int progress;// 应用下载进度

        /**
         * Shared by every instance in the process and never cleared in this class. The counter,
         * the package-to-code map and its mirror form one registry, and they are written together
         * only inside the synchronized generateAppPage.
         */
        private static AtomicInteger mPageCode = new AtomicInteger(APP_START_PAGE);
        private static HashMap<Integer, String> mPageCodeMirrorMap = new HashMap<>();
        private static HashMap<String, Integer> mPageCodeMap = new HashMap<>();


        public InstallAppInfo(String appName, String packageName, int versionCode, String versionName, int vmInstallState,
                              String iconPath, String downloadPath, String officialWeb, int type, long size, int sortIndex) {
            this.appName = appName;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.vmInstallState = vmInstallState;
            // Only this constructor registers a package. The copy constructor reuses the source's
            // code, so a copy never takes a new number.
            this.ecpAppPage = generateAppPage(packageName);
            this.iconPath = iconPath;
            this.downloadPath = downloadPath;
            this.officialWeb = officialWeb;
            this.type = type;
            this.size = size;
            this.sortIndex = sortIndex;
        }

        /**
         * Copies every field except localApkPath. A null argument leaves all fields at their
         * defaults, including a null packageName and an ecpAppPage of 0, and registers nothing.
         */
        public InstallAppInfo(InstallAppInfo info) {
            if (info != null) {
                this.appName = info.appName;
                this.packageName = info.packageName;
                this.versionCode = info.versionCode;
                this.versionName = info.versionName;
                this.vmInstallState = info.vmInstallState;
                this.ecpAppPage = info.ecpAppPage;
                this.iconPath = info.iconPath;
                this.downloadPath = info.downloadPath;
                this.officialWeb = info.officialWeb;
                this.type = info.type;
                this.size = info.size;
                this.sortIndex = info.sortIndex;
                this.progress = info.progress;
            }
        }

        @Override
        public String toString() {
            // Log form of the bean. type is printed in hex, so type 17 shows as 11, and the state
            // is printed as the name from formatVmInstallState.
            return "{" + ecpAppPage
                    + ", " + appName
                    + ", " + packageName
                    + ", " + versionCode
                    + ", " + versionName
                    + ", " + size
                    + ", " + formatVmInstallState(vmInstallState)
                    + ", " + Integer.toHexString(type)
                    + ", " + sortIndex
                    + ", " + size
                    + ", " + progress + "}";
        }

        /**
         * Unknown values fall to the default branch and print as UNINSTALL_ED, the same as 0. A
         * log line therefore cannot tell an unrecognised state from an uninstalled one; for
         * example, 12 prints UNINSTALL_ED.
         */
        private static String formatVmInstallState(int state) {
            switch (state) {
                case STATUS_UNINSTALL_ED:
                    return "UNINSTALL_ED";
                case STATUS_INSTALL_ING:
                    return "INSTALL_ING";
                case STATUS_INSTALL_ED:
                    return "INSTALL_ED";
                case STATUS_UNINSTALL_ING:
                    return "UNINSTALL_ING";
                case STATUS_HAS_UPDATE:
                    return "HAS_UPDATE";
                case STATUS_UNINSTALL_ED_ON_PHONE:
                    return "UNINSTALL_ED_ON_PHONE";
                case STATUS_WAITING_INSTALL:
                    return "WAITING_INSTALL";
                case STATUS_WAITING_UNINSTALL:
                    return "WAITING_UNINSTALL";
                case STATUS_DOWNLOADING:
                    return "DOWNLOADING";
                case STATUS_DOWNLOAD_PAUSED:
                    return "DOWNLOAD_PAUSED";
                default:
                    return "UNINSTALL_ED";
            }
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            InstallAppInfo appBean = (InstallAppInfo) o;
            return packageName.equals(appBean.packageName);
        }

        @Override
        public int hashCode() {
            // Hashes only packageName, matching equals, so equal beans land in the same bucket.
            // Objects.hash also accepts a null package.
            return Objects.hash(packageName);
        }

        /**
         * Returns the page code assigned to pkn, or -1 when no InstallAppInfo was ever built for
         * that package through the full constructor.
         */
        public static int getEcpAppPage(String pkn) {
            if (mPageCodeMap.containsKey(pkn)) {
                return  mPageCodeMap.get(pkn);
            }
            return -1;
        }

        /**
         * Inverse of getEcpAppPage, using the mirror map. An unknown code returns an empty string;
         * this includes 200000 itself, which is never assigned.
         */
        public static String getPackageName(int ecpAppPage) {
            if (mPageCodeMirrorMap.containsKey(ecpAppPage)) {
                return mPageCodeMirrorMap.get(ecpAppPage);
            }
            return "";
        }

        /**
         * Gives each package one fixed code. The first call for "a" takes 200001, the next new
         * package "b" takes 200002, and "a" again returns 200001 without advancing the counter.
         * HashMap accepts a null key, so a null package also gets a code.
         */
        private static synchronized int generateAppPage(String pkn) {

            if (mPageCodeMap.containsKey(pkn)) {
                return mPageCodeMap.get(pkn);
            }
            // The counter is incremented before the put, so codes start one above APP_START_PAGE
            // and are never reused within the process.
            int value = mPageCode.incrementAndGet();

            // Both maps are updated in the same locked call, which keeps the forward and reverse
            // lookups consistent with each other.
            mPageCodeMap.put(pkn, value);

            mPageCodeMirrorMap.put(value, pkn);

            return value;

        }
    }

    /**
     * Entry for the VM white and black lists. The two-argument constructor leaves
     * splashActivityName null.
     */
    public static class VmAppLimitInfo {
        public String appName;
        public String packageName;
        public String splashActivityName;

        public VmAppLimitInfo(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        public VmAppLimitInfo(String appName, String packageName, String splashActivityName) {
            this.appName = appName;
            this.packageName = packageName;
            this.splashActivityName = splashActivityName;
        }
    }

    public static class InstallAppStatus {
        public int code;    // app 安装的状态
        public String msg;  // 安装任务信息 (安装的结果等)
        public ErrorDetailBean errorDetailBean; // 出现的详细错误信息

        public InstallAppStatus(int code, String msg, ErrorDetailBean errorDetailBean) {
            this.code = code;
            this.msg = msg;
            this.errorDetailBean = errorDetailBean;
        }

        public static class ErrorDetailBean {
            public int errorCode;
            public String errorMsg;

            public ErrorDetailBean(int errorCode, String errorMsg) {
                this.errorCode = errorCode;
                this.errorMsg = errorMsg;
            }
        }
    }

    /**
     * Every handler has an empty default, so subclasses override only the events they need. Byte
     * counts are ints, which limits them to Integer.MAX_VALUE bytes, about 2 GiB.
     */
    public abstract static class VmRomDownloadListener {

        public static int ERROR_TASK_NULL = 1;
        public static int ERROR_DOWNLOAD_EXCEPTION = 2;
        public static int ERROR_DOWNLOAD_WARN = 3;
        public static int ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE = 4;
        public static int ERROR_DOWNLOAD_EXCEPTION_DISCONNECT_INTERNET = 5;

        public void pending(VmRomInfoBean mImageBean, int soFarBytes, int totalBytes) {
        }

        public void connected(VmRomInfoBean mImageBean, boolean resumed, int soFarBytes, int totalBytes) {
        }

        public void onProgress(VmRomInfoBean mImageBean, int soFarBytes, int totalBytes) {
        }

        public void paused(VmRomInfoBean mImageBean, int soFarBytes, int totalBytes) {
        }

        public void completed(VmRomInfoBean mImageBean) {
        }

        public void error(VmRomInfoBean mImageBean, int errorStatus) {
        }
    }

    /**
     * versionCode is a float, the same type getInstalledRomVersionCode returns, and totalBytes is
     * an int like the counts in VmRomDownloadListener.
     */
    public static class VmRomInfoBean {
        public String romName;
        public String romPath;
        public String category;
        public float versionCode;
        public int totalBytes;
        public boolean forceUpdate;
        public String md5Num;
        public String description;

        public VmRomInfoBean(String romName, String romPath, String category, float versionCode, int totalBytes,
                             boolean forceUpdate, String md5Num, String description) {
            this.romName = romName;
            this.romPath = romPath;
            this.category = category;
            this.versionCode = versionCode;
            this.totalBytes = totalBytes;
            this.forceUpdate = forceUpdate;
            this.md5Num = md5Num;
            this.description = description;
        }

        @Override
        public String toString() {
            return "VmRomInfoBean{"
                    + "romName='" + romName
                    + "'" + "romPath='" + romPath + '\''
                    + ", category='" + category + '\''
                    + ", versionCode='" + versionCode + '\''
                    + ", totalBytes=" + totalBytes
                    + ", forceUpdate=" + forceUpdate
                    + ", md5Num=" + md5Num
                    + ", description=" + description + "}";
        }
    }

    /**
     * Stored in the static mVmAppCallback rather than handed to the delegate, so it works even
     * when no implementation was loaded. The default handler only logs.
     */
    public abstract static class VmAppCallback {
        public void onShowVmInnerPage(boolean isUseVmPhoneOnly) {
            L.d(TAG(), "onShowVmInnerPage: " + isUseVmPhoneOnly);
        }

        public abstract String TAG();
    }

    public interface UpdateRomCallback {
        void toUpdateRomInfo(VmRomInfoBean bean);
    }
}
