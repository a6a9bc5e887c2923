package net.fennora.sytaren.bridge;

import net.fennora.sytaren.bridge.VMBridge.*;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What VMBridge forwards to VMBridgeImpl when that class can be loaded; VMBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface VMBridgeInterface {
    boolean isRomInstalling();

    boolean isRomNotInstalled();

    /**
     * One overload takes a list of InstallAppInfo and the other a single package name. Both report
     * a boolean outcome.
     */
    boolean forceStopApp(List<InstallAppInfo> list);

    boolean forceStopApp(String packageName);

    boolean isVmMusicPlaying();

    void refreshMusicInfo();

    void controlMusic(String action);

    /**
     * Register and unregister pairs allow removal, while the set*Callback methods have no removal
     * counterpart here.
     */
    void registerMusicInfoStatusCallback(VmMusicInfoStatusCallback callback);

    void unregisterMusicInfoStatusCallback(VmMusicInfoStatusCallback callback);

    void setProcessStatusCallback(VmProcessStatusCallback callback);

    void syncMusicInfo2Car();

    void setUpdateMediaMetadataPackages(List<String> strings);

    void setRequestPermissionPageStatusCallback(OnRequestPermissionPageStatusCallback callback);

    /** Tells the virtual machine the outcome of a permission asked for one of its apps. */
    void onVmPermissionResult(int grantResult, String permission, String packageName);

    void loadSupportVmSwitch(String types);

    void registerVmSwitchStatusCallback(VmSwitchStatusCallback callback);

    void unregisterVmSwitchStatusCallback(VmSwitchStatusCallback callback);

    void setPermissionRequestCallback(PermissionRequestCallback callback);

    void setSpeechAliveCallback(SpeechAliveCallback callback);

    /**
     * Width, height and dpi arrive as Strings here but as Size and ints in startVMInner, so
     * convert consistently.
     */
    void setResolution(String width, String height, String dpi);

    /**
     * Returns nothing. setResolutionCallback is the only resolution-reporting hook in this
     * interface.
     */
    void getResolution(String tag);

    void setResolutionCallback(ResolutionCallback callback);

    /**
     * The white and black lists each have a setter returning a boolean outcome and a matching
     * getter.
     */
    boolean setVmLimitWhiteList(List<VmAppLimitInfo> list);

    List<VmAppLimitInfo> getVmLimitWhiteList();

    boolean setVmLimitBlackList(List<VmAppLimitInfo> list);

    List<VmAppLimitInfo> getVmLimitBlackList();

    String getVmRootDir();

    boolean isKeyFileMissing();

    void setVmLocation(Location location, String source);

    void sendPageStatus(boolean isShow);

    /**
     * Maps one int state to another int, and neither value's meaning is fixed here.
     */
    int convertVmInstallState(int state);

    void setCurrentMusicSourceWithCallback(CurrentMusicSourceCallback callback);

    void setVmFuncCallback(VmFuncCallback callback);

    /**
     * isMainProcess tells the implementation which process is calling.
     */
    void initialize(Application application, boolean isMainProcess);

    int getVmId();

    void createVMInner();

    boolean installVMInner(File file);

    /**
     * dpi and dpiLogic are both ints, so swapping them still compiles. The overload below adds
     * connectType.
     */
    void startVMInner(Size size, int dpi, int dpiLogic);

    void startVMInner(Size size, int dpi, int dpiLogic, String connectType);

    void deleteVMOSInner();

    /**
     * Both version getters return floats, so they compare numerically.
     */
    float getVmSdkVersionCode();

    float getInstalledRomVersionCode();

    int getRomType();

    void release();

    boolean supportVM();

    void checkDeviceLevel(String level);

    boolean isLaunching();

    boolean isRunning();

    /**
     * Pairs with releaseSurfaceView. prepareVMSurfaceView takes the Size beforehand.
     */
    SurfaceView getVMSurfaceView(Context context);

    void releaseSurfaceView();

    void prepareVMSurfaceView(Size size);

    void restoreWhiteInstallPackageNameList(Context context, int type, List<String> packageNames);

    void setAutoImportImeFromRom(boolean autoImport);

    void dispatchKeyEvent(int keyCode);

    void mediaDispatch(String action);

    void setVmMute(boolean mute, String source);

    /**
     * Pairs with enableVM.
     */
    void disableVM();

    void enableVM();

    void exportLog(Context context, String path);

    void releaseView();

    boolean isLauncherForeground();

    boolean isAllowUseVmPhoneOnly();

    String getForegroundPackageName();

    VmToStartActivityInfo getVmToStartActivityInfo();

    String getForegroundActivityName();

    void registerAppInstallCallback(AppInstallCallback callback);

    void unRegisterAppInstallCallback(AppInstallCallback callback);

    void installApk(InstallAppInfo info);

    void uninstallApk(String packageName);

    List<InstallAppInfo> getVmInstalledAppList();

    List<String> getRunningAppOrderList();

    void launchApp(String packageName);

    String getInstalledAppPath(String packageName);

    void shutdown();

    void setVmWallpaper(String path);

    void changeOrientation(int orientation);

    VMSizeBean getLastSize();

    /**
     * Returns a boolean outcome that callers can check.
     */
    boolean writeLog(String message, boolean flush);

    void setMessageCallback(VmMessageCallback callback);

}
