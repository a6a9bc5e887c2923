/*
 * Starts phone-to-car mirroring in its normal, float and split forms, and can launch a third-party
 * app on the phone at the same time. Each open call first reports a status code to the registered
 * OnAppStatusCallback. Normal mirror and app mirroring go through openApp2, while split mirror
 * goes straight to openAppWithSdk2 or openAppWithStandard, chosen by Config.isSdk(). Both paths
 * end in toTrueMirror2 once the overlay and projection checks pass; on the standard path, a denied
 * dialog ends in handleTrueMirrorRefused instead. toTrueMirror2 launches the app, then posts a
 * step to the main looper that sends this app's task to the back and either enables true mirror or
 * restarts split mirror. The mirrorType field links the open calls to that posted step.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.BackgroundStartActivity;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.present.LandScapeHolder;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.KeyCodeEventUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;

/**
 * mirrorType is 0 after openMirror, 1 after openFloatMirror, and 2 after openSplitMirror on a
 * device that supports split mirror. Only the step that toTrueMirror2 posts reads it.
 * moveToBackWhenMirrorMode is only stored and returned here, while floatMirror is also read back
 * through OpenMirrorAppBridge.getImpl().
 */
public class OpenMirrorAppBridgeImpl implements OpenMirrorAppBridgeInterface {
    /**
     * 用于标记镜像模式
     */
    private boolean floatMirror = false;
    /**
     * 手机切到镜像模式时, 本应用是否退到后台运行
     */
    private boolean moveToBackWhenMirrorMode = true;
    /**
     * 镜像类型
     */
    private int mirrorType = 0;
    /**
     * Bound to the main looper, so the posted launch follow-up and the 200 ms orientation step run
     * on the UI thread whatever thread the open call came from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This flag is read once when the class loads, so a later write by
     * OpenMirrorAppBridgeImplBackgroundStartDialogListener only takes effect the next time the process starts.
     */
    private static boolean showBackgroundStartDialog = SpUtil.getBoolean(MainApplication.getInstance(), "sp_show_backgroud_start_dialog", false);

    static {
        L.d("OpenMirrorAppBridgeImpl", "load sp_show_backgroud_start_dialog: " + showBackgroundStartDialog);
    }

    /**
     * With a started app and a known top activity, the task is sent back through moveTaskToBack,
     * which still does nothing when Config.supportFrontMirror() is true. Otherwise the home screen
     * is started, and FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
     * application context rather than an Activity.
     */
    @Override
    public void toPhoneLauncher() {
        boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        L.d("OpenMirrorAppBridgeImpl", "toPhoneLauncher: appStarted:" + isAppStarted + ", topActivity:" + topActivity);
        if (isAppStarted && topActivity != null) {
            moveTaskToBack(null, topActivity);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Sends the package name, label, version name and version code as event 10082, but only when
     * split mirror is supported. An unknown package throws NameNotFoundException, which is logged,
     * and nothing is sent.
     */
    @Override
    public void status(String packageName) {
        try {
            if (SplitMirrorManager.getInstance().supportSplitMirror()) {
                PackageManager packageManager = MainApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("packageName", packageInfo.packageName);
                    map.put("appName", packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    map.put("appVersionName", packageInfo.versionName);
                    map.put("appVersionCode", packageInfo.versionCode + "");
                    MobclickAgent.onAction("10082", map);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("OpenMirrorAppBridgeImpl", e);
        }
    }

    @Override
    public boolean supportUseChoiceForMirroring() {
        return false;
    }

    /**
     * Holds one listener at a time: each set replaces the previous one, and the three callback
     * methods do nothing while it is null.
     */
    private OnAppStatusCallback appStatusCallback;

    @Override
    public void setAppStatusCallback(OnAppStatusCallback callback) {
        this.appStatusCallback = callback;
    }

    /**
     * Stays true until checkShowMirrorControlToast shows a hint. Later checks then return early
     * until setShowMirrorControlToast(true) is called.
     */
    private boolean showMirrorControlToast = true;

    @Override
    public void setShowMirrorControlToast(boolean showMirrorControlToast) {
        this.showMirrorControlToast = showMirrorControlToast;
    }

    /**
     * Shows at most one hint about controlling the phone from the car. It only checks when client
     * info exists, the product is not a Ni product and the transport is WiFi. Without HID support
     * the plain cannot-control hint is shown; with HID support the checks below run in order, and
     * the first one that matches wins.
     */
    @Override
    public void checkShowMirrorControlToast() {
        // toast弹出后,只提示一次
        if (!showMirrorControlToast) {
            L.e("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() return because showToast is false");
            return;
        }
        Context context = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null) {
            if (pxcForCar.isNiProduct()) {
                L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() return because isNiProduct");
            } else {
                if (PXCForCar.isWifiTransportType()) {    //上车为wifi的
                    if (clientInfo.supportBleHid()) { //支持HID
                        // These results are boxed, and null means unknown, so only an explicit
                        // false counts as not registered or as not supporting HID touch.
                        // isNewCarVersion compares the car version against the two thresholds
                        // passed here.
                        boolean isNewCarVersion = AppCommonUtils.isNewerVersion(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getCarVersion(), 7.4f, 2.4f);
                        Boolean isRegister = EcManager.getManager().isBluetoothHidRegistered();
                        Boolean supportHidTouch = KeyCodeEventUtil.supportHidTouch();
                        boolean isNewCarNotRegister = isNewCarVersion && (isRegister != null && !isRegister);
                        L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() supportHidTouch:" + supportHidTouch +
                                ",isNewCarVersion = " + isNewCarVersion + ", isNewCarNotRegister = " + isNewCarNotRegister);
                        // With Bluetooth control off, the checks run in this order. First comes a
                        // missing A2DP or headset connection, checked only when the
                        // Bluetooth-connected permission is held. Next is the Android 15
                        // partial-control hint for older cars. Last is missing HID touch, or an
                        // unregistered HID on a newer car. If none matches, the flag stays true,
                        // so the next call checks again.
                        if (!EcManager.getManager().isBluetoothControlEnable()) {
                            if (BluetoothUtil.hasBluetoothConnectedPermission() && !BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                                L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() return because is not connected bluetooth");
                                //未打开蓝牙, 或者已打开蓝牙但是未连接, 提示使用蓝牙
                                CToast.showFloatToast(context.getString(net.fennora.sytaren.ec.R.string.wifi_can_not_controll_with_blutooth_hint));
                                showMirrorControlToast = false;
                                return;
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !isNewCarVersion) {
                                CToast.showFloatToast(context.getString(net.fennora.sytaren.ec.R.string.wifi_can_control_with_partial_android_15));
                                showMirrorControlToast = false;
                                L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() because is 2 android 15");
                                return;
                            } else if ((supportHidTouch != null && !supportHidTouch) || isNewCarNotRegister) {
                                // 不支持 hid touch
                                CToast.showFloatToast(context.getString(net.fennora.sytaren.ec.R.string.wifi_can_not_support_hid_hint_new));
                                showMirrorControlToast = false;
                                L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() because not supportHidTouch");
                                return;
                            }
                            L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() not toast");
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !isNewCarVersion) {
                                CToast.showFloatToast(context.getString(net.fennora.sytaren.ec.R.string.wifi_can_control_with_partial_android_15));
                                showMirrorControlToast = false;
                                L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() because is 1 android 15");
                                return;
                            } else if (isRegister != null && !isRegister) {
                                // 蓝牙HID未注册
                                CToast.showFloatToast(context.getString(net.fennora.sytaren.ec.R.string.wifi_can_not_support_hid_hint_new));
                                showMirrorControlToast = false;
                                L.d("OpenMirrorAppBridgeImpl", "checkShowMirrorControlToast() because bluetoothHid not registered");
                                return;
                            }
                        }
                    } else { // 不支持HID
                        CToast.showFloatToast(context.getString(net.fennora.sytaren.ec.R.string.wifi_can_not_controll_hint));
                        showMirrorControlToast = false;
                    }
                }
            }
        }
    }


    /**
     * Only updates the local flag. saveAndSyncFloatMirrorState also notifies the callback and the
     * car.
     */
    public void setFloatMirror(boolean floatMirror) {
        this.floatMirror = floatMirror;
    }

    @Override
    public void setMoveToBackWhenMirrorMode(boolean moveToBackWhenMirrorMode) {
        this.moveToBackWhenMirrorMode = moveToBackWhenMirrorMode;
    }

    @Override
    public boolean isFloatMirror() {
        return floatMirror;
    }

    @Override
    public boolean isMoveToBackWhenMirrorMode() {
        return moveToBackWhenMirrorMode;
    }

    /**
     * Turns float mirror on and sends that to the car, then records mirrorType 1. No app is
     * launched here.
     */
    @Override
    public void openFloatMirror(Context context) {
        L.d("OpenMirrorAppBridgeImpl", "openFloatMirror");
        saveAndSyncFloatMirrorState(context, true);
        mirrorType = 1;
    }

    /**
     * Stores the flag and reports status 1 whether float mirror is turning on or off. It then
     * hands page status 21 to PXCForCar.addSendCmdIfConnected.
     */
    @Override
    public void saveAndSyncFloatMirrorState(Context context, boolean floatMirror) {
        setFloatMirror(floatMirror);
        OpenMirrorAppBridge.getImpl().callbackMirrorStatusChange(1);
        ECP_P2C_PAGE_STATUS status = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        // Page 21 carries the float-mirror state to the car: open means on, closed means off.
        status.setPageStatus(21, floatMirror ? ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_OPEN : ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_CLOSE);
        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(status);
    }

    @Override
    public void openMirror(Context context) {
        L.d("OpenMirrorAppBridgeImpl", "openMirror");
        openMirror(context, true);
    }

    /**
     * Status 2 is reported before support is checked, so listeners see it even when split mirror
     * is unsupported and nothing else happens. When it is supported, mirrorType is set before
     * dispatch so the posted step restarts split mirror. This path skips openApp2 and therefore
     * never takes its direct-launch shortcut.
     */
    @Override
    public void openSplitMirror(Context context) {
        OpenMirrorAppBridge.getImpl().callbackMirrorStatusChange(2);
        if (SplitMirrorManager.getInstance().supportSplitMirror()) {
            mirrorType = 2;
            if (Config.isSdk()) {
                openAppWithSdk2(context, null, false);
            } else {
                openAppWithStandard(context, null, false);
            }
        }
    }

    /**
     * Reports status 0, runs openApp2 without an app, then records mirrorType 0. toTrueMirror2
     * reads mirrorType only inside a runnable posted to the main handler. When this is called on
     * the main thread, that runnable runs after the assignment.
     */
    @Override
    public void openMirror(Context context, boolean safeDrive) {
        OpenMirrorAppBridge.getImpl().callbackMirrorStatusChange(0);
        openApp2(context, null, safeDrive);
        mirrorType = 0;
    }

    /**
     * 打开镜像或应用
     */
    private void openApp2(Context context, AppInfo appInfo, boolean safeDrive) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        L.ps("OpenMirrorAppBridgeImpl", "openApp() isAppStarted:" + ActivityStackManager.getInstance().isAppStarted() + ", appInfo:" + appInfo);
        // A call from an Activity first brings the car side to the front. If PXCForCar is not
        // connecting, the app is launched directly on the phone and no mirror flow starts, so a
        // null appInfo does nothing at all. Otherwise the SDK or standard flow is chosen by
        // Config.isSdk().
        if (context instanceof Activity) {
            // 手机端点镜像, 先切前台
            PXCService.getInstance(context).getPXCForCar().switchEc2Front("start mirror");
            // 未连接时直接在前台启动应用
            if (!pxcForCar.isConnecting()) {
                try {
                    launchAppInForeground(context, appInfo);
                } catch (PendingIntent.CanceledException e) {
                    L.e("OpenMirrorAppBridgeImpl", e);
                }
                return;
            }
        }
        if (Config.isSdk()) {
            openAppWithSdk2(context, appInfo, safeDrive);
        } else {
            openAppWithStandard(context, appInfo, safeDrive);
        }
    }

    /**
     * A null or empty package opens plain mirror. Otherwise the cached app list is tried first and
     * the installed-package lookup second; if both give null, the call behaves like plain mirror.
     * Safe drive is always offered. Status is reported after the open call: 2 if split mirror is
     * already running, else 0. mirrorType is left unchanged.
     */
    @Override
    public void openMirrorApp(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            openApp2(context, null, true);
        } else {
            AppInfo appInfo = AppInfoManager.getInstance().getAppInfo(packageName);
            if (appInfo == null) {
                //没有获取到应用列表的, 本地获取一次
                appInfo = AppInfoManager.getInstance().getInstalledAppInfo(packageName);
            }
            openApp2(context, appInfo, true);
        }
        boolean isSplitMirror = SplitMirrorManager.getInstance().onMirroring();
        OpenMirrorAppBridge.getImpl().callbackMirrorStatusChange(isSplitMirror ? 2 : 0);
    }

    @Override
    public void callbackMirrorAppLaunch(String packageName) {
        if (appStatusCallback != null) {
            appStatusCallback.onMirrorAppLaunch(packageName);
        }
    }

    @Override
    public void callbackMirrorStatusChange(int status) {
        L.d("OpenMirrorAppBridgeImpl", "callbackMirrorStatusChange: mirrorType=" + status);
        if (appStatusCallback != null) {
            appStatusCallback.onMirrorStatusChange(status);
        }
    }

    @Override
    public void callbackTwinSpaceAppLaunch(String packageName) {
        if (appStatusCallback != null) {
            appStatusCallback.onTwinSpaceAppLaunch(packageName);
        }
    }

    /**
     * Requires an activity still on this app's stack; without one, it shows a keep-the-app-open
     * toast with this app's name and stops. With overlay permission and true mirror available, it
     * goes straight to toTrueMirror2; otherwise the permission dialog decides. isForeground is
     * only logged.
     */
    private void openAppWithSdk2(Context context, AppInfo appInfo, boolean safeDrive) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity == null) {
            String string = MainApplication.getInstance().getString(net.fennora.sytaren.ec.R.string.please_keep_app_open);
            MToast.show(String.format(string, AppInfoUtil.getSelfAppName(MainApplication.getInstance())));
            return;
        }
        boolean isForeground = ActivityStackManager.getInstance().isAppStarted();
        // 悬浮窗权限
        boolean hasSafeDriveDrawOverlaysPerm = SettingsCompat.hasSystemAlertWindowPermission(activity);
        boolean canTrueMirror = MediaProjectService.getInstance().canUseTrueMirror() ;
        L.d("OpenMirrorAppBridgeImpl", "openAppWithSdk() isForeground:" + isForeground + ", hasSystemAlertWindowPermission:" + hasSafeDriveDrawOverlaysPerm + ", canTureMirror:" + canTrueMirror);
        if (hasSafeDriveDrawOverlaysPerm && canTrueMirror) {
            toTrueMirror2(context, appInfo);
        } else {
            showPermissionCheckDialog(context, appInfo, safeDrive);
        }
    }

    /**
     * A null or empty pkg, or one missing from the cached list, gives a null appInfo. That is the
     * only case in which moveTaskToBack can move the task.
     */
    @Override
    public void moveAppToBack(String pkg, Activity activity) {
        moveTaskToBack(!TextUtils.isEmpty(pkg) ? AppInfoManager.getInstance().getAppInfo(pkg) : null, activity);
    }

    /**
     * moveTaskToBack(true) moves the whole task from any activity in it. The task is not moved
     * when the activity is null, when an app is being launched (appInfo non-null), or when front
     * mirror is supported.
     */
    private void moveTaskToBack(AppInfo appInfo, Activity activity) {
        L.d("OpenMirrorAppBridgeImpl", "moveTaskToBack: topActivity=" + activity + " ,appInfo=" + (appInfo == null ? null : appInfo.getPackage_name()));
        if (activity != null) {
            // 启动第三方应用或支持前置镜像时, 不退到后台
            if (appInfo != null || Config.supportFrontMirror()){
                L.w("OpenMirrorAppBridgeImpl", "moveTaskToBack: not moveTaskToBack");
                return;
            }
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Launches through BackgroundStartActivity from the last remaining activity; the launch intent
     * is only used to confirm the package can be started. A null appInfo does nothing. The launch
     * callback fires only when an activity was found.
     */
    private void launchAppBackground(Context context, AppInfo appInfo) {
        //后台启动应用
        if (appInfo != null) {
            L.d("OpenMirrorAppBridgeImpl", "launchAppBackground: " + appInfo.getPackage_name());
            String packageName = appInfo.getPackage_name();
            if (packageName == null || packageName.length() <= 0) {
                L.e("OpenMirrorAppBridgeImpl", "openApp() packageName null " + appInfo);
            } else {
                Intent launchIntent = MainApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    MToast.show(context, "未安装此应用");
                } else {
                    Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                    if (activity != null) {
                        BackgroundStartActivity.launch(activity, packageName);
                        callbackMirrorAppLaunch(packageName);
                    }
                }
            }
        }
    }

    /**
     * Sends the package's launch intent through a PendingIntent with request code 0 and flags
     * NEW_TASK plus RESET_TASK_IF_NEEDED, then reports the launch. A cancelled PendingIntent
     * throws to the caller. A null appInfo, an empty package name or a missing launch intent ends
     * without launching.
     */
    private void launchAppInForeground(Context context, AppInfo appInfo) throws PendingIntent.CanceledException {
        //前台启动应用
        if (appInfo != null) {
            String packageName = appInfo.getPackage_name();
            if (packageName == null || packageName.length() <= 0) {
                L.e("OpenMirrorAppBridgeImpl", "openApp() packageName null " + appInfo);
            } else {
                Intent launchIntent = MainApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    MToast.show(context, "未安装此应用");
                } else {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    PendingIntentUtil.getActivity(MainApplication.getInstance(), 0, launchIntent).send();
                    callbackMirrorAppLaunch(packageName);
                }
            }
        }
    }

    /**
     * The dialog is built only after TrueMirrorPayManager.canTrueMirror calls back. Confirming
     * leads to toTrueMirror2, and denying leads to handleTrueMirrorRefused.
     */
    private void openAppWithStandard(Context context, AppInfo appInfo, boolean safeDrive) {
        L.d("OpenMirrorAppBridgeImpl", "openAppWithStandard: ");
        Runnable afterPermissionCheck = () -> {
            Runnable real2TrueMirror = () -> toTrueMirror2(context, appInfo);
            Runnable falseMirror = () -> handleTrueMirrorRefused(context, appInfo);
            DialogTips dialogTips = new DialogTips();
            dialogTips.setShowLandScape(true);
            // Landscape only when the app's is_landscape_srceen value is 2; a null appInfo gives
            // setLand(false).
            dialogTips.setLand(appInfo != null && appInfo.getIs_landscape_srceen() == 2);
            dialogTips.setShowSafeDrive(!PXCService.getInstance(context).getPXCForCar().isNiProduct() && !OpenMirrorAppBridge.getImpl().isFloatMirror());
            dialogTips.setShowToMirror(true);
            dialogTips.setShowPostNotificationBar(false);
            dialogTips.setShowSafeDrive(safeDrive);
            dialogTips.setShowOperateOnPhone(12);
            dialogTips.setSureRunnable(real2TrueMirror);
            dialogTips.setDenyRunnable(falseMirror);
            dialogTips.setOpenApp(appInfo != null);
            // The dialog opens on whatever activity is on top when the callback runs.
            OpenAndSafeDriveAppState.getInstance().openSafe(ActivityStackManager.getInstance().getTopActivity(), dialogTips);
        };
        TrueMirrorPayManager.get().canTrueMirror(afterPermissionCheck::run);
    }

    private void showPermissionCheckDialog(Context context, AppInfo appInfo, boolean safeDrive) {
        DialogTips dialogTips = new DialogTips();
        dialogTips.setLand(true);
        dialogTips.setShowToMirror(true);
        dialogTips.setShowReadNotification(false);
        dialogTips.setShowPostNotificationBar(false);
        dialogTips.setShowSafeDrive(safeDrive);
        PermissionCheck.checkFennoRaPermissions(dialogTips, granted -> requestProjectionPermission2(context, appInfo, granted));
    }

    /**
     * 权限检查结果回调
     */
    private void requestProjectionPermission2(Context context, AppInfo appInfo, boolean granted) {
        L.d("OpenMirrorAppBridgeImpl", "requestProjectionPermission() isRequestOk :" + granted);
        // Continues only when permission was granted and MediaProjectService reports data
        // receiving. Any other result drops the request without feedback.
        if (granted && MediaProjectService.isDataReceiving()) {
            toTrueMirror2(context, appInfo);
        }
    }

    /**
     * 授权后启动镜像
     */
    private void toTrueMirror2(Context context, AppInfo appInfo) {
        // Re-sends page 21 as open so the car side matches float mode before the launch.
        if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
            ECP_P2C_PAGE_STATUS status = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
            status.setPageStatus(21, ECP_P2C_PAGE_STATUS.ECP_APP_PAGE_STATUS_OPEN);
            PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(status);
        }
        try {
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            // Both values are captured before the launch, so the posted step acts on the activity
            // that was on top beforehand.
            boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            L.d("OpenMirrorAppBridgeImpl", "toTrueMirror() appStarted:" + appStarted + ", topActivity:" + topActivity);
            // When split mirror is supported and mirrorType is 2, split mirror is restarted
            // instead of enabling true mirror. Otherwise true mirror is enabled, and 200 ms later
            // the launched app's orientation is applied. Nothing is applied for a null appInfo.
            Runnable moveTaskToBack = () -> {
                // 分屏镜像时重新启动分屏镜像
                if (SplitMirrorManager.getInstance().supportSplitMirror() && mirrorType == 2) {
                    SplitMirrorManager.getInstance().restartMirror();
                    return;
                }
                MediaProjectService.getInstance().setTrueMirror(true);
                mainHandler.postDelayed(() -> {
                    if (appInfo != null) {
                        AppCommonUtils.setOrientation(appInfo.getPackage_name());
                    }
                }, 200);
            };
            // The direct PendingIntent launch is used while this app is started; otherwise the
            // launch goes through BackgroundStartActivity.
            if (appStarted) {
                launchAppInForeground(context, appInfo);
            } else {
                launchAppBackground(context, appInfo);
            }
            // Runs on a later main-looper turn, after the launch call returns. The task goes back
            // first (which moveTaskToBack allows only for a null appInfo), then the mirror step
            // runs. A CanceledException from the launch skips this post entirely.
            mainHandler.post(() -> {
                if (appStarted && topActivity != null) {
                    moveTaskToBack(appInfo, topActivity);
                }
                moveTaskToBack.run();
            });
        } catch (PendingIntent.CanceledException e) {
            L.e("OpenMirrorAppBridgeImpl", e);
        }
    }

    private void handleTrueMirrorRefused(Context context, AppInfo appInfo) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (appInfo != null) {
            // 保存APP的横竖屏属性
            boolean hasSystemAlertWindowPerm = SettingsCompat.hasSystemAlertWindowPermission(ActivityStackManager.getInstance().getLastRemainActivity());
            if (!hasSystemAlertWindowPerm) {
                appInfo.setIs_landscape_srceen(1);
                LandScapeHolder.getInstance().updateAppLandScape(appInfo, 1);
            }
        }
        // Only when true mirror cannot be used: page status 101 is sent with values 2 and 0. If no
        // layers are open and the product is a DA product, the car side is also switched to the
        // background.
        if (!MediaProjectService.getInstance().canUseTrueMirror()) {
            ECP_P2C_PAGE_STATUS status = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
            status.setPageStatus(101, 2, 0);
            PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(status);
            if (LayerManager.get().getLayerCount() <= 0) {
                if (pxcForCar.isDAProduct()) {
                    PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().switchEc2Background("openSafe switch true Mirror but permission refuse");
                }
            }
        }
    }
}
