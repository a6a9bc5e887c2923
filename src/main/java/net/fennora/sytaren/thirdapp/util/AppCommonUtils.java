/*
 * Static helpers for the third-party app screens: looking up installed packages, comparing a car
 * version string with thresholds, and launching another app. Launching depends on the current
 * projection state. openApp runs through a fixed order of checks and returns at the first branch
 * that applies. Some branches first ask for screen-projection permission and then retry or
 * continue. Launches are sent through a PendingIntent, and follow-up mirror and orientation work
 * is queued to run once after the activity pauses. setOrientation picks landscape or home
 * orientation per package and reports the choice as an event.
 */
package net.fennora.sytaren.thirdapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.present.LandScapeHolder;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class AppCommonUtils {
    private static final String TAG = "AppCommonUtils";
    /**
     * Set, in milliseconds since the epoch, when openApp sends a launch while the activity is not
     * showing; stays 0 until then.
     */
    public static long lastOpenPackageTimeInBackGround = 0;

    static {
        Arrays.asList("com.autonavi.minimap", "com.autonavi.amapauto", "com.baidu.BaiduMap", "com.tencent.map", "com.baidu.navi", "com.autonavi.xmgd.navigator");
    }

    /**
     * Returns null when the package cannot be resolved, because any exception from the outer
     * lookup is caught and only logged. A failed version lookup still returns the AppInfo, just
     * without version fields. The landscape flag is set to 1 for every app built here.
     */
    public static AppInfo getAppInfoFromPackageName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackage_name(applicationInfo.packageName);
                appInfo.setName(applicationInfo.loadLabel(pm).toString().trim());
                appInfo.setIs_landscape_srceen(1);

                PackageInfo packageInfo;
                try {
                    packageInfo = pm.getPackageInfo(applicationInfo.packageName, 0);
                    appInfo.setVersionCode(packageInfo.versionCode);
                    appInfo.setVersionName(packageInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                appInfo.setUserId(Accounts.getUserId(context));
                return appInfo;
            }
        } catch (Exception e) {
            L.p(TAG, "package :" + packageName + " not found !");
        }
        return null;
    }


    /**
     * Returns an empty string when the package is not installed; otherwise returns the label the
     * package manager reports.
     */
    public static String getAppName(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            L.d(TAG, e.getMessage());
        }
        return "";
    }

    public static String getMoreAppTitle() {
        Context context = MainApplication.getInstance();
        String result = context.getString(R.string.app_list_more);
        // The default title is replaced when either channel check passes or the running package
        // name equals the listed one.
        if (ChannelUtil.isYQHQ02Channel() ||  TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName()) || ChannelUtil.isYF08Channel()) {
            result = context.getString(R.string.app_manager);
        }
        return result;
    }

    /**
     * Counts a package as present only if it has a launch intent, so an installed package with no
     * launcher activity gives false. An empty name or a null context also gives false.
     */
    public static boolean isAppExist(String packageName, Context context){
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        if (context == null){
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        return (intent != null);
    }

    /**
     * Looks the package up in AppInfoManager's cached launcher list instead of asking the package
     * manager, matching names without regard to case. A null list gives false. The method is
     * synchronized on the class, so concurrent callers check one at a time.
     */
    public synchronized static boolean isAppExistByCache(String packageName, Context context) {
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        if (context == null) {
            return false;
        }
        List<ResolveInfo> resolveInfoList = AppInfoManager.getInstance().getAllLauncherPackage();
        if (resolveInfoList != null) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    String pkg = activityInfo.packageName;
                    if (pkg != null && pkg.equalsIgnoreCase(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches an optional sign followed by digits with an optional decimal part, or a number that
     * starts with a dot, such as "-2.5" or ".5".
     */
    private static final Pattern numberPattern = Pattern.compile(
            "[-+]?\\d+\\.?\\d*|[-+]?\\d*\\.\\d+");

    public static boolean isNewerVersion(String carVersion, float threshold, float deepThreshold) {
        if (TextUtils.isEmpty(carVersion)) {
            return false;
        }

        int position = carVersion.indexOf('.');
        // A dot in the last position leaves nothing after it to read.
        if(position == -1 || position >= carVersion.length() - 1) {
            return false;
        }

        String newCarVersion = carVersion.substring(position + 1);

        L.d(TAG, "carVersion = " + carVersion + ", newCarVersion = " + newCarVersion);
        Matcher matcher = numberPattern.matcher(newCarVersion);
        if (matcher.find()) {
            float carVersionNumber;
            try {
                String subVersionString = matcher.group();
                // more than two dots left: compare against the deeper threshold
                if (!TextUtils.isEmpty(newCarVersion) && newCarVersion.length() - newCarVersion.replaceAll("\\.", "").length() > 2) {
                    carVersionNumber = Float.parseFloat(subVersionString);
                    return deepThreshold <= carVersionNumber;
                } else {
                    carVersionNumber = Float.parseFloat(subVersionString);
                }
            } catch (NumberFormatException e) {
                L.d(TAG, "isNewerVersion exception = " + e.getMessage());
                return false;
            }
            return threshold <= carVersionNumber;
        }
        return false;
    }

    /**
     * Each early return that abandons the launch first resets the opened page to -1, so callers
     * can see that the launch did not happen.
     */
    public static void openApp(final BaseActivity context, String packageName) {
        L.ps("AppCommonUtils", "openApp() --->>>>>>>>>>>>>>>>>> " + ScreenBrightnessUtils.isScreenOffOrLocked());
        if (context == null) {
            L.d(TAG, "openApp context null");
            return;
        }

        // When the system virtual display is usable, the method switches to true-mirror projection
        // and returns without launching the package.
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
            ActivityBridge.getImpl().moveTaskToBack("openApp", true);
            MediaProjectService.getInstance().setTrueMirror(true);
            ActivityBridge.getImpl().onProjectionTypeChanged(ProjectionType.TRUE_MIRROR);
            ActivityStackManager.getInstance().setOpenedPage(-1);
            return;
        }

        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
            ActivityStackManager.getInstance().setOpenedPage(-1);
            return;
        }
        ActivityStackManager.getInstance().setOpenedPackageName(packageName);
        //真镜像
        if (!context.isVirtualMapChannel() && !Config.isLHU() && MediaProjectService.getInstance().isProjectionConnected()){
            HashMap<String, String> map = new HashMap<>();
            map.put("mirror_source", packageName);
            map.put("Mirror_Thirdapp_hengshuping", LandScapeHolder.getInstance().isLandscapeApp(packageName) ? "横屏" : "竖屏");
            if (!MediaProjectService.getInstance().canUseTrueMirror()) {
                PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                // While the activity is in the foreground with a car connecting, the user is asked
                // to switch and retry rather than being shown the permission request.
                if (context.isShowing() && pxcForCar.isConnecting()) {
                    MToast.show(String.format(context.getString(R.string.switch_front_and_retry), context.getString(R.string.app_name)));
                    ActivityStackManager.getInstance().setOpenedPage(-1);
                    return;
                }
                MToast.show(R.string.please_allow_request_of_permission);
                context.lightScreenAndDarkLater();
                context.requestMediaProjection((projection, resultCode) -> {
                    L.d(TAG, "startMediaProjectionService result :" + projection + " code:" + resultCode);
                    if (Activity.RESULT_OK == resultCode && projection != null) {
                        openApp(context, packageName);
                    }
                });
                return;
            }
        }
        // For this product, the launch is held until projection permission is granted if true
        // mirror is not yet usable; otherwise it runs on the UI thread.
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (pxcForCar.isConnecting() && pxcForCar.isNiProduct() && !Config.isLHU()){
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                CToast.show("打开app失败");
                ActivityStackManager.getInstance().setOpenedPage(-1);
                return;
            }
            // NEW_TASK lets the activity be started from the application context behind the
            // PendingIntent. RESET_TASK_IF_NEEDED brings an existing task of that app back to its
            // launch state.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntentUtil.getActivity(context.getApplicationContext(), 0, intent);
            BacKMirrorTools.Companion.stopSafeDriveOverlay();
            // Runs once after this activity's pause completes, switching the mirror to follow the
            // launched app and resetting the opened page.
            Runnable finishedAction = () -> {
                if (SplitMirrorManager.getInstance().supportSplitMirror()) {
                    SplitMirrorManager.getInstance().restartMirror();
                } else {
                    MediaProjectService.getInstance().setTrueMirror(true);
                    setOrientation(packageName);
                }
                ActivityStackManager.getInstance().setOpenedPage(-1);
            };
            // Queues finishedAction only after the intent is sent, so a cancelled PendingIntent
            // leaves nothing queued.
            Runnable delayOpen = () -> {
                try {
                    pendingIntent.send();
                    if (!context.isShowing()) {
                        lastOpenPackageTimeInBackGround = System.currentTimeMillis();
                    }
                    context.runOnceOnPauseFinished(finishedAction);
                } catch (PendingIntent.CanceledException e) {
                    L.e(TAG, e);
                }
            };
            if (!MediaProjectService.getInstance().canUseTrueMirror()) {
                context.requestMediaProjection((projection, resultCode) -> {
                    L.d(TAG, "startMediaProjectionService by niProduct result :" + projection + " code:" + resultCode);
                    if (projection != null && Activity.RESULT_OK == resultCode) {
                        delayOpen.run();
                    } else {
                        ActivityStackManager.getInstance().setOpenedPage(-1);
                        CToast.show("请允许投屏权限后重试");
                    }
                });
            } else {
                context.runOnUiThread(delayOpen);
            }

            return;
        }

        // Default path: the launch intent is sent directly. When a car is connecting, the
        // follow-up work is also handed to runOnEasyConnect first.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ActivityStackManager.getInstance().setOpenedPackageName(packageName);
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        if (intent != null) {

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntentUtil.getActivity(context.getApplicationContext(),0, intent);
            // Unlike the branch above, this also closes the speech dialog if the voice presenter
            // is alive, and applies the orientation even when split mirroring is used.
            final Runnable finishedAction = () -> {
                if (SplitMirrorManager.getInstance().supportSplitMirror()) {
                    SplitMirrorManager.getInstance().restartMirror();
                } else {
                    MediaProjectService.getInstance().setTrueMirror(true);
                    setOrientation(packageName);
                }
                if (VoicePresenter.getPresenter().isAlive()){
                    VoiceBridge.getImpl().dismissSpeechDialog();
                }
                setOrientation(packageName);
                ActivityStackManager.getInstance().setOpenedPage(-1);
            };
            try {
                L.d(TAG, "moveTaskToBack = isDataReceiving" + MediaProjectService.isDataReceiving());
                if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
                    Runnable delayOpen = () -> {
                        OpenAndSafeDriveAppState.getInstance().dismissOperateOnPhone(context, false);
                        if (!context.isShowing()) {
                            lastOpenPackageTimeInBackGround = System.currentTimeMillis();
                        }
                        context.runOnceOnPauseFinished(finishedAction);
                    };
                    // The follow-up is handed over before the intent is sent. finishedAction is
                    // queued only when runOnEasyConnect runs delayOpen.
                    OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(delayOpen);
                }
                pendingIntent.send(0);
            } catch (Exception ex) {
                L.e(TAG,"message = " + ex.getMessage());
                // Removes finishedAction from the pause queue, so a launch that threw does not
                // later switch the mirror or orientation.
                context.removeRunOnceOnPauseFinishedRunnable(finishedAction);
            }
        }
    }

    /**
     * Landscape is chosen only when AppInfoManager reports no landscape exception and the package
     * is listed as a landscape app; every other case gets the home orientation. The event records
     * the package name with an "-enable" or "-disable" suffix to match.
     */
    public static void setOrientation(String packageName) {
        if (!AppInfoManager.getInstance().hasLandException() && LandScapeHolder.getInstance().isLandscapeApp(packageName)){
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_LANDSCAPE, MainApplication.getInstance());
            MobclickAgent.onAction(NewMotion.GLOBAL_OPEN_APP, packageName + "-enable");
        } else {
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, MainApplication.getInstance());
            MobclickAgent.onAction(NewMotion.GLOBAL_OPEN_APP, packageName + "-disable");
        }
    }
}
