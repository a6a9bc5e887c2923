/*
 * Bridge for a WebView page that reports and reads whether each setting that keeps the app alive
 * is on, using 1 for on and 0 for off. The page writes its self-reported flags through
 * setFuncationState, which stores them with SpUtil. getFuncationState answers per key, either from
 * live system queries (overlay, notifications, background location, battery) or from those stored
 * values. isConnectAllIntensify and getProgress combine the per-key answers by phone brand and by
 * Config mode. Only the three @JavascriptInterface methods are callable from page script.
 */
package net.fennora.sytaren.system.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationManagerCompat;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.system.layer.FeedBackSystemLayer;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PhoneBrandUtil;
import net.fennora.sytaren.utils.SpUtil;

public class ConnectJavascriptInterface {

    private static final String TAG = "ConnectJavascriptInterface";
    /**
     * The states are 0 and 1 so that a product of several is 1 only when all are on, and a sum
     * counts how many are on.
     */
    private static final int disable = 0;
    private static final int enable = 1;

    private static final String KEY_ANT_DELETE = "ant_delete";
    private static final String KEY_AUTOLAUNCH = "auto_launch";
    private static final String KEY_POWER_CONSUMPTION = "power_consumption";
    private static final String KEY_STATE_IN_NOTIFICATION = "state_in_notification";
    private static final String KEY_BACK_LOCATION = "back_location";
    private static final String KEY_FLOAT_WINDOW = "float_window";
    private static final String MOTOR_ABNORMAL_MIX_MAIN = "/help/motor_abnormal_mix_main";

    private Context context;

    public ConnectJavascriptInterface(Context context){
        this.context = context;
    }

    /*
     * 检测 功能开启状态(开启 => 1,关闭 => 0)
     */
    @JavascriptInterface
    public void setFuncationState(String key, int state){
        L.d(TAG, "setFuncationState: " + key + ", " +state);
        // Only these three keys are persisted; any other key is ignored. The state is stored as
        // given, so a value other than 0 or 1 would flow into the products and sums below.
        switch (key){
            case KEY_ANT_DELETE:
                SpUtil.put(context, KEY_ANT_DELETE, state);
                break;
            case KEY_AUTOLAUNCH:
                SpUtil.put(context, KEY_AUTOLAUNCH, state);
                break;
            case KEY_POWER_CONSUMPTION:
                SpUtil.put(context, KEY_POWER_CONSUMPTION, state);
                break;
            default:break;
        }
    }

    @JavascriptInterface
    public void goToFeedBack(){
        // Adds a feedback layer onto the phone layer stack.
        LayerManager.get().getPhoneImpl().add(new FeedBackSystemLayer());
    }

    @JavascriptInterface
    public int getFuncationState(String key){
        // An unknown key falls through and returns disable. The ant-delete and auto-launch keys
        // come only from values the page saved earlier, defaulting to 0.
        switch (key){
            case KEY_BACK_LOCATION:
                return isLocationInBack();
            case KEY_FLOAT_WINDOW:
                return Settings.canDrawOverlays(context) ? enable : disable;
            case KEY_STATE_IN_NOTIFICATION:
                return isNotificationEnabled(context) ? enable : disable;
            case KEY_ANT_DELETE:
                return SpUtil.getInt(context, KEY_ANT_DELETE, disable);
            case KEY_POWER_CONSUMPTION:
                return isIgnoringBatteryOptimizations() ? enable : disable;
            /** sp应用信息自启动 */
            case KEY_AUTOLAUNCH:
                return SpUtil.getInt(context, KEY_AUTOLAUNCH, disable);
        }
        return disable;
    }

    /**
     * 后台定位权限, API 28 及以下视为已开启
     */
    private int isLocationInBack(){
        //定位权限
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            // ACCESS_BACKGROUND_LOCATION exists only from API 29, so the check applies only above
            // P.
            return PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? enable : disable;
        }
        return enable;
    }

    /**
     * 是否忽略电池优化, 部分品牌使用 sp 值判断
     */
    private boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If there is no PowerManager, the state is reported as off.
        if (pm == null) {
            return false;
        } else {
            String phoneBrand = PhoneBrandUtil.getPhoneBrand();
            // On honor, "not in power-save mode" stands in for the optimization exemption.
            if ("honor".equals(phoneBrand)) {
                return !pm.isPowerSaveMode();
            }
            // Brands outside this list ask the system. huawei, oppo, oneplus and vivo instead use
            // the value the page stored through setFuncationState.
            if (!"huawei".equals(phoneBrand) && !"oppo".equals(phoneBrand) && !"oneplus".equals(phoneBrand)
                    && !"vivo".equals(phoneBrand)) {
                return pm.isIgnoringBatteryOptimizations(context.getPackageName());
            }
            return SpUtil.getInt(context, KEY_POWER_CONSUMPTION, disable) == 1;
        }
    }

    /**
     * 请求忽略电池优化
     */
    public void requestIgnoreBatteryOptimizations() {
        // Failures to open the system dialog are only printed, leaving the state unchanged.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用消息通知权限是否开启
     */
    private boolean isNotificationEnabled(Context context) {
        try {
            // Any exception while querying reports notifications as off.
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setNotificationEnabled() {
        // Opens the app's notification settings screen only while notifications are off, passing
        // the package name and uid as extras.
        if (!isNotificationEnabled(context)) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        }
    }

    public void test() {
        // Logs the brand and every state for debugging.
        L.d(TAG, "test 手机品牌 : " + PhoneBrandUtil.getPhoneBrand());
        L.d(TAG, "防止应用被系统误删除 -> 悬浮窗 : " + getFuncationState(KEY_FLOAT_WINDOW));
        L.d(TAG, "允许导航后台运行 -> 定位 : " + getFuncationState(KEY_BACK_LOCATION));
        L.d(TAG, "防止应用被电池管理误关闭 -> 省电策略 : " + getFuncationState(KEY_POWER_CONSUMPTION));
        L.d(TAG, "允许消息通知 -> 通知管理 : " + getFuncationState(KEY_STATE_IN_NOTIFICATION));
        L.d(TAG, "允许应用自启动 -> sp应用信息自启动  : " + getFuncationState(KEY_AUTOLAUNCH));
        L.d(TAG, "防止应用被清理程序清理 -> sp后台任务锁定 : " + getFuncationState(KEY_ANT_DELETE));
    }

    /**
     * SDK 模式下未配置或配置的不是 /help/motor_abnormal_mix_main 时直接返回 true,
     * 否则根据项目和手机品牌判断各项状态是否都已开启
     */
    public boolean isConnectAllIntensify() {
        if (Config.isSdk()) {
            String intensify = KeyConfig.sdkConfig().getAntiDisconnection();
            if (intensify == null) {
                return true;
            } else if (!TextUtils.equals(MOTOR_ABNORMAL_MIX_MAIN, intensify)) {
                return true;
            } else {
                L.d(TAG, "isConnectAllIntensify use mideto url");
            }
        }

        // Each product is 1 only if all its factors are 1. For example, overlay=1, location=1,
        // notifications=0, ant=1 gives flags1=0. s3 leaves out overlay and notifications.
        int flags1 = getFuncationState(KEY_FLOAT_WINDOW) * getFuncationState(KEY_BACK_LOCATION) * getFuncationState(KEY_STATE_IN_NOTIFICATION) * getFuncationState(KEY_ANT_DELETE);
        int flags2 = getFuncationState(KEY_BACK_LOCATION) * getFuncationState(KEY_STATE_IN_NOTIFICATION) * getFuncationState(KEY_POWER_CONSUMPTION) * getFuncationState(KEY_ANT_DELETE);
        int s3 = getFuncationState(KEY_BACK_LOCATION) * getFuncationState(KEY_POWER_CONSUMPTION) * getFuncationState(KEY_ANT_DELETE);

        String phoneBrand = PhoneBrandUtil.getPhoneBrand();
        // In SDK mode only location, battery and ant-delete count.
        if (Config.isSdk()) {
            L.d(TAG, "s3 = " + s3);
            return s3 == 1;
        } else {
            // For Moto or EasyRide, the base set including the overlay must be on, then each brand
            // adds a rule: oppo needs battery, huawei/honor need auto-launch, and other brands
            // need both. phoneBrand must be non-null here, since a switch on a null String throws.
            if (Config.isMotoOrEasyRide() && flags1 == 1) {
                switch (phoneBrand) {
                    case "oppo":
                        return getFuncationState(KEY_POWER_CONSUMPTION) == 1;
                    case "huawei":
                    case "honor":
                        return getFuncationState(KEY_AUTOLAUNCH) == 1;
                    default:
                        return getFuncationState(KEY_POWER_CONSUMPTION) * getFuncationState(KEY_AUTOLAUNCH) == 1;
                }
            } else if (!Config.isMotoOrEasyRide() && flags2 == 1) {
                switch (phoneBrand) {
                    case "oppo":
                        return true;
                    default:
                        return getFuncationState(KEY_AUTOLAUNCH) == 1;
                }
            }
        }
        // Reached when the base product is not 1.
        return false;
    }


    /**
     * 根据手机品牌和项目计算任务完成进度
     * */
    public String getProgress() {
        String phoneBrand = PhoneBrandUtil.getPhoneBrand();
        int newState0 = getFuncationState(KEY_BACK_LOCATION);
        int newState1 = getFuncationState(KEY_STATE_IN_NOTIFICATION);
        int newState2 = getFuncationState(KEY_POWER_CONSUMPTION);
        int newState3 = getFuncationState(KEY_ANT_DELETE);
        int autoLaunchState = getFuncationState(KEY_AUTOLAUNCH);
        String result1;
        String result2;
        // Counts enabled items against a per-mode total. Unlike isConnectAllIntensify, SDK mode
        // here does not check the anti-disconnection setting. For example, SDK mode with
        // location=1, battery=0, ant=1 gives "已完成(2/3)". oppo omits auto-launch (out of 4), and
        // other brands count all five.
        if (Config.isSdk()) {
            result1 = String.valueOf(newState0 + newState2 + newState3);
            result2 = "3";
        } else if ("oppo".equals(phoneBrand)) {
            result1 = String.valueOf(newState0 + newState1 + newState2 + newState3);
            result2 = "4";
        } else {
            result1 = String.valueOf(newState0 + newState1 + newState2 + newState3 + autoLaunchState);
            result2 = "5";
        }
        return String.format("已完成(%s/%s)", result1, result2) ;
    }
}
