/*
 * Reports whether each condition the app depends on is met: overlay permission, notification
 * listener, accessibility, screen capture, notification display and Bluetooth. Each check returns
 * STATU_SUCCESS or STATU_MORE. isAllPermissionSuccess and wechatPermissionSuccess AND these
 * results together and log them as indented JSON. The "wechat_enable_status" preference is shared
 * state: when it is false, the notification-listener and accessibility checks pass. Every check
 * reads MainApplication.getInstance() and service singletons, so it can only run once the
 * application object exists.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectImageAvailableListener;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONException;
import org.json.JSONObject;

public class DangerPermissionCheckHelper {

    /**
     * Created lazily by getInstance; all checks are static, so the instance holds no state of its
     * own.
     */
    public static DangerPermissionCheckHelper instance;

    private static final String TAG = "DangerPermissionCheckHelper";

    /**
     * None of the checks below return STATU_CLOSE; they return only STATU_SUCCESS or STATU_MORE.
     */
    public static final int STATU_CLOSE = 0; //未添加权限
    public static final int STATU_SUCCESS = 1; //已添加权限
    public static final int STATU_MORE = 2; //添加权限弹窗


    public static final String KEY_DISPALY_SUCCESS = "key_diaplay_permission_sucess";

    /**
     * Caller identifiers. Only showAccessibility reads one, and only FROM_THIRD_APP changes its
     * result; the combined checks pass FROM_NONE.
     */
    public static final int FROM_NONE = -100;
    public static final int FROM_THIRD_APP = -1; //从其他入口进来的
    public static final int FROM_WECHAT_PHONE = 0; //微信app入口
    public static final int FROM_WECHAT_MIRROR = 1;
    public static final int FROM_FIRST_REQUEST = 2; //第一次请求
    public static final int FROM_PHONE_HOME_TOP = 3; //电话主页top
    public static final int FROM_PHONE_COVER = 4; //从电话高斯封面进来
    public static final String FROM_WHICH = "from_which";
    public static final String FIRST_PERMISSION_REQUEST_FOR_DEBUG = "first_permission_request_for_debug";

    private DangerPermissionCheckHelper() {
    }


    /**
     * Reads false when the preference has never been written.
     */
    private static boolean isWechatEnableStatus() {
        return SpUtil.getBoolean(MainApplication.getInstance(), "wechat_enable_status", false);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static DangerPermissionCheckHelper getInstance() {
        if (instance == null) {
            instance = new DangerPermissionCheckHelper();
        }
        return instance;
    }

    /**
     * Each call queries live system state, so the result holds only for that moment. All five
     * checks run before any JSON is built, and a JSONException makes the method return false even
     * when every check passed.
     */
    public static boolean isAllPermissionSuccess() {
        try {
            boolean showFloatView = showFloatView() == STATU_SUCCESS;

            boolean showNotificationPermission = showNotificationPermission() == STATU_SUCCESS;

            boolean showAccessibility = showAccessibility(FROM_NONE) == STATU_SUCCESS;

            boolean showScreen = showScreen() == STATU_SUCCESS;

            boolean showNotifyBarView = showNotifyBarView() == STATU_SUCCESS;

            JSONObject job = new JSONObject();
            job.put("showFloatView", showFloatView);
            job.put("showNotificationPermission", showNotificationPermission);
            job.put("showAccessibility", showAccessibility);
            job.put("showScreen", showScreen);
            job.put("showNotifyBarView", showNotifyBarView);

            boolean result = showFloatView && showNotificationPermission && showAccessibility && showScreen && showNotifyBarView;

            // Bluetooth joins the AND only while isFirstRequest() is true.
            if (isFirstRequest()) {
                boolean showBluetooth = showBluetooth() == STATU_SUCCESS;
                result = result && showBluetooth;
                job.put("showBluetooth", showBluetooth);
            }
            job.put("result", result);
            L.d(TAG, "isAllPermissionSuccess() " + job.toString(2));

            // Once everything passes, the first-request flag is cleared so later calls skip the
            // Bluetooth check.
            if (result) {
                setFirstRequest(false);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setFirstRequest(boolean is) {
    }

    /**
     * Returns false, so isAllPermissionSuccess and showBluetooth both skip their Bluetooth
     * conditions.
     */
    public static boolean isFirstRequest() {
        return false;
    }

    /**
     * Covers four of the isAllPermissionSuccess checks, leaving out notification display and
     * Bluetooth. The result is computed outside the try, so a JSONException only loses the log
     * line.
     */
    public static boolean wechatPermissionSuccess() {

        boolean showFloatView = showFloatView() == STATU_SUCCESS;
        boolean showNotificationPermission = showNotificationPermission() == STATU_SUCCESS;
        boolean showAccessibility = showAccessibility(FROM_NONE) == STATU_SUCCESS;
        boolean showScreen = showScreen() == STATU_SUCCESS;

        boolean result = showFloatView && showNotificationPermission && showAccessibility && showScreen;
        try {
            JSONObject job = new JSONObject();
            job.put("showFloatView", showFloatView);
            job.put("showNotificationPermission", showNotificationPermission);
            job.put("showAccessibility", showAccessibility);
            job.put("showScreen", showScreen);
            job.put("result", result);
            L.d(TAG, "wechatPermissionSuccess() " + job.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static int showFloatView() {
        if (SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance())) {
            return STATU_SUCCESS;
        }
        return STATU_MORE;
    }

    /**
     * A usable system virtual display counts as success on its own. Otherwise STATU_MORE needs
     * both a missing listener and the WeChat flag set. For example, a disabled listener with the
     * flag false still gives STATU_SUCCESS.
     */
    public static int showNotificationPermission() {
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
            return STATU_SUCCESS;
        }
        if ((!notificationListenerEnabled()) && isWechatEnableStatus())
            return STATU_MORE;
        return STATU_SUCCESS;
    }

    /**
     * Ni products and a connecting auto-test session pass before accessibility is read. For
     * example, with accessibility off and the WeChat flag on, FROM_THIRD_APP gives STATU_SUCCESS,
     * while FROM_NONE gives STATU_MORE.
     */
    public static int showAccessibility(int fromWhich) {

        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());

        if (pxcService.getPXCForCar().isNiProduct()) {
            return STATU_SUCCESS;
        }
        if (pxcService.getPXCForAutoTest().isConnecting()) {
            return STATU_SUCCESS;
        }

        boolean isAccessibilityEnable = MediaProjectService.getInstance().isAccessibilityEnable(MainApplication.getInstance());

        L.d(TAG, "from: " + fromWhich + " accessibilityEnable: " + isAccessibilityEnable);

        if (isAccessibilityEnable
                || !isWechatEnableStatus()
                || fromWhich == FROM_THIRD_APP
                ) {
            return STATU_SUCCESS;
        } else {
            return STATU_MORE;
        }
    }

    /**
     * Passes at once when a system virtual display is usable or a MediaProjection already exists.
     * Otherwise a set WeChat flag always gives STATU_MORE. With the flag off, support comes from
     * the stored "support_app" value, or else from whether the link channel parses as a number.
     */
    public static int showScreen() {
        boolean canUseSystemVirtualDisplay = MediaProjectService.getInstance().canUseSystemVirtualDisplay();
        MediaProjection mediaProjection = MediaProjectImageAvailableListener.getMediaProjection();
        if (canUseSystemVirtualDisplay || mediaProjection != null) {
            return STATU_SUCCESS;
        } else {
            boolean isSupport = false;

            if (!isWechatEnableStatus()) {
                if (SpUtil.contains(MainApplication.getInstance(), "support_app")) {
                    isSupport = SpUtil.getBoolean(MainApplication.getInstance(), "support_app", true);
                } else {
                    String linkChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
                    if (!TextUtils.isEmpty(linkChannel)) {
                        try {
                            // a purely numeric link channel counts as supported
                            Long.parseLong(linkChannel);
                            isSupport = true;
                        } catch (Exception ignored) {
                        }
                    }
                }

                // STATU_SUCCESS is reachable only here: support is false and "support_mirror" is
                // stored as false. Example: no "support_app", channel "abc", "support_mirror"
                // false and a null clientInfo gives STATU_SUCCESS; a client reporting mirroring
                // support gives STATU_MORE.
                if (!isSupport && !SpUtil.getBoolean(MainApplication.getInstance(), "support_mirror", true)) {
                    ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
                    if (clientInfo != null && clientInfo.isSupportScreenMirroring()) {
                        return STATU_MORE;
                    }
                } else {
                    return STATU_MORE;
                }
            } else {
                return STATU_MORE;
            }

            return STATU_SUCCESS;
        }
    }

    /**
     * Reflects whether the user allows this app to post notifications at all, which is separate
     * from the listener access checked above.
     */
    public static int showNotifyBarView() {
        boolean areNotificationsEnabled = NotificationManagerCompat.from(MainApplication.getInstance()).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            return STATU_SUCCESS;
        }
        return STATU_MORE;
    }

    /**
     * STATU_MORE needs all three conditions: a first request, Bluetooth switched off, and a
     * channel other than APFU.
     */
    public static int showBluetooth() {
        if (isFirstRequest() && !showBluetoothSuccess() && !ChannelUtil.isAPFUChannel(MainApplication.getInstance())) {
            return STATU_MORE;
        }
        return STATU_SUCCESS;
    }
    public static boolean showBluetoothSuccess() {
        // 蓝牙是否关闭
        return !BluetoothAutoLinkHelper.getInstance().isBluetoothClosed();
    }


    /**
     * Speaks the d_permission_tts string, tagging the request with "Permission -- " plus the given
     * label.
     */
    public static void showTTSForPermission(String com) {
        BluetoothAutoLinkHelper.getInstance().showTTS("Permission -- " + com, net.fennora.sytaren.common.R.string.d_permission_tts);
    }

    /**
     * The secure setting is a colon-separated list of flattened component names. Matching
     * "package/" accepts any listener component of this package. For example,
     * "com.other/.A:pkg/.Listener" matches "pkg". A null setting means no listener is enabled.
     */
    public static boolean notificationListenerEnabled() {
        String packageName = AppUtil.getPackageName();
        final String flat = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(),
                "enabled_notification_listeners");

        if (flat != null) {
            return flat.contains(packageName + "/");
        }
        return false;
    }

    /**
     * Uses the application context, so the passed Activity is not kept by the overlay request.
     */
    public static void requestFloatWindowPermission(Context context) {
        RomUtils.isVivo();
        SettingsCompat.requestOverLay(context.getApplicationContext());
    }
}
