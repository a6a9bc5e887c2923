/*
 * Forwards status-bar notifications from packages SystemStatusMsgManager accepts to the car and
 * the in-app view. A notification without ticker text first gets one from EXTRA_TEXT, because the
 * guard that follows drops any notification whose ticker is null. After sendMsgToCar, further
 * forwarding runs only for WeChat-enabled, Ni or moto/easy-ride setups. The PXC send also needs an
 * active connection plus either phone messages enabled or a matching client channel.
 */
package net.fennora.sytaren;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.Set;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SystemStatusMsgManager;
import net.fennora.sytaren.utils.WechatUtil;

public class NotificationService extends NotificationListenerService {
    private static final String TAG = "NotificationService";

    /**
     * Looked up once while the service object is constructed, with the service itself as the
     * context argument, and reused for every posted notification.
     */
    private final PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy()");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        L.i(TAG, "onListenerConnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        L.d(TAG, " sbn = " + sbn);
        if (sbn != null) {
            // Applies only to notifications this app posts while a BaseActivity is on top; it
            // reads EXTRA_TEXT and only logs when the text contains either of two status phrases.
            if ((ActivityStackManager.getInstance().getTopActivity() instanceof BaseActivity)
                    && TextUtils.equals(sbn.getPackageName(), MainApplication.getInstance().getPackageName())) {
                Notification notification = sbn.getNotification();
                if (notification != null) {
                    String notificationText = notification.extras.getString(Notification.EXTRA_TEXT);
                    if (notificationText != null) {
                        L.d(TAG, "isLocationNotification: " + sbn.getPackageName() + ", " + notificationText);
                        if (notificationText.contains("定位中") || notificationText.contains("运行中")) {
                            L.d(TAG, "ignore notification");
                        }
                    }
                }
            }

            // For accepted packages a missing ticker is filled from EXTRA_TEXT. The loop visits
            // every extras key but acts only on a non-null EXTRA_TEXT, which it casts to
            // CharSequence; without that extra the ticker stays null and the notification is
            // dropped below.
            if (sbn.getNotification().tickerText == null) {
                if(SystemStatusMsgManager.getInstance().isNeededType(sbn.getPackageName())){
                    Bundle extras = sbn.getNotification().extras;
                    if (extras != null) {
                        Set<String> set = extras.keySet();
                        for (String key : set) {
                            Object value = extras.get(key);
                            if (value != null && key.equals(Notification.EXTRA_TEXT)){
                                sbn.getNotification().tickerText = (CharSequence) value;
                                L.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
                            }
                        }
                    }
                }
            }
            // Example: a notification from an unaccepted package, or an accepted one with neither
            // ticker nor EXTRA_TEXT, is logged as an error and goes no further.
            if (!SystemStatusMsgManager.getInstance().isNeededType(sbn.getPackageName()) ||
                    sbn.getNotification() == null || sbn.getNotification().tickerText == null) {
                L.e(TAG, String.format("onNotificationPosted:  isNeededType = %s  sbn.getNotification() = %s  tickerText = %s ", SystemStatusMsgManager.getInstance().isNeededType(sbn.getPackageName()), sbn.getNotification(), sbn.getNotification() != null ? sbn.getNotification().tickerText : "notification is null"));
                return;
            }
            L.i(TAG, "tickerText = " + sbn.getNotification().tickerText);
            SystemStatusMsgManager.getInstance().sendMsgToCar(sbn);

            // Without WeChat forwarding, a Ni product or a moto/easy-ride config, the notification
            // is only logged after being sent to the car.
            if (WechatUtil.isWechatEnable() || pxcForCar.isNiProduct() || Config.isMotoOrEasyRide()) {
                if (pxcForCar.isConnecting()) {
                    L.i(TAG, "not connecting with splite mode");
                    // getClientInfo is null-checked before its channel is compared with the
                    // literal.
                    if (pxcForCar.isEnabledPhoneMsg() || (pxcForCar.getClientInfo() != null &&
                            TextUtils.equals(pxcForCar.getClientInfo().getChannel(), "33205"))) {
                        SystemStatusMsgManager.getInstance().senMsgByPxc(sbn);
                    }
                }
                // Runs whenever the product check passes, whether or not a PXC connection is
                // active.
                SystemStatusMsgManager.getInstance().sendMsgToView(sbn);

                // These checks run in order, and the first blocking UI state found is logged
                // before returning.
                if (BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover()) {
                    L.i(TAG, "bluetooth cover is show");
                    return;
                }
                if (ActivityBridge.getImpl().isTopDangerFragment()) {
                    L.i(TAG, "wechat show DangerFragemt");
                    return;
                }
                if (!DangerPermissionCheckHelper.wechatPermissionSuccess()) {
                    L.i(TAG, "wechat no Permission");
                    return;
                }
                if (LayerManager.get().findLayerByTag("MirrorOperateOnPhone") != null) {
                    L.i(TAG, "wechat show MirrorOperateOnPhone");
                    return;
                }
            } else {
                L.i(TAG, "wechat not enable");
            }

        }
    }

    /**
     * Removals are only logged.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        L.i(TAG, "onNotificationRemoved:" + notification);
    }
}
