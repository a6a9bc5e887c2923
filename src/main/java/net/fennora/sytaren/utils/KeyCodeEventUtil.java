/*
 * Decides whether the connected head unit can drive this phone through BLE HID touch, keeping a
 * tri-state answer in supportHidTouch where null means not yet known. Callbacks from the car
 * connection record that BLE HID is up and that projection is connected. Once both are set and no
 * answer exists, checkRequestHidSupportEvent checks transport, Bluetooth and capability conditions
 * and starts a probe on the main looper. The probe keeps sending a screen event until onKeyDown
 * sees DPAD_UP, which confirms support and stores the unit's HUID in shared preferences, or until
 * retries run out and support becomes false.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SCREEN_EVENT;
import net.fennora.sytaren.sdk_communication.PXCBasePair;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONArray;
import org.json.JSONException;

public class KeyCodeEventUtil {
    private static final String TAG = "KeyCodeEventUtil";
    private static final String KEY_SUPPORT_BLE_HID_TOUCH = "KEY_SUPPORT_BLE_HID_TOUCH";
    /**
     * Null until decided; any non-null value makes checkRequestHidSupportEvent return before
     * probing.
     */
    private static Boolean supportHidTouch;
    private static Boolean bleHidStatus;
    private static Boolean projectionConnected;

    public static Boolean supportHidTouch() {
        return supportHidTouch;
    }

    /**
     * Status 2 settles support as false at once; status 1 records that BLE HID is up and may start
     * the probe; other values are only logged.
     */
    public static void onReceiveNotifyBleHidStatus(int status) {
        L.d(TAG, "onReceiveNotifyBleHidStatus() status:" + status);
        if (status == 2) {
            supportHidTouch = Boolean.FALSE;
        } else if (status == 1) {
            bleHidStatus = Boolean.TRUE;
            checkRequestHidSupportEvent();
        }
    }

    /**
     * Only a match against a stored HUID sets true; an unknown unit leaves the value as it was, so
     * it can still be probed.
     */
    public static void onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        List<String> supportBleHidDevices = getSupportBleHidDevices();
        L.d(TAG, "onReceiveClientInfo() supportBleHidDevices:" + supportBleHidDevices);
        if (supportBleHidDevices.contains(clientInfo.getHUID()))
            supportHidTouch = Boolean.TRUE;
    }

    public static void onProjectionConnectStatusChange(boolean connected) {
        L.d(TAG, "onProjectionConnectStatusChange() connected:" + connected);
        // A disconnect clears the flag to null, so no probe starts until the next connect.
        if (connected) {
            projectionConnected = Boolean.TRUE;
            checkRequestHidSupportEvent();
        } else
            projectionConnected = null;
    }

    public static void onPxcConnectStatusChanged(boolean connected) {
        L.d(TAG, "onPxcConnectStatusChanged() connected:" + connected);
        // Clearing the answer on disconnect makes the next connection be decided again from
        // storage or a new probe.
        if (!connected)
            supportHidTouch = null;
    }

    public static void onApp2Background() {
        L.d(TAG, "onApp2Background()");
        // Cancels a pending probe step; supportHidTouch stays null, so a later status or connect
        // callback can start the probe again.
        mWaitKeyCodeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Parses the stored JSON array of HUIDs; a missing, empty or malformed value gives an empty
     * mutable list, which setSupportBleHidDevices appends to.
     */
    private static List<String> getSupportBleHidDevices() {
        List<String> devices = new ArrayList<>();
        String deviceStr = SpUtil.getString(MainApplication.getInstance(), KEY_SUPPORT_BLE_HID_TOUCH, null);
        // SpUtil gives "" for a missing value; the null check also covers a null default.
        if (deviceStr != null && deviceStr.length() > 0)
            try {
                JSONArray jsonArray = new JSONArray(deviceStr);
                for (int i = 0; i < jsonArray.length(); i++)
                    devices.add(jsonArray.optString(i));
            } catch (JSONException e) {
                L.e(TAG, e);
            }
        return devices;
    }

    private static void setSupportBleHidDevices(String id) {
        List<String> supportBleHidDevices = getSupportBleHidDevices();
        // An id already stored returns before any write, so the saved list holds no duplicates;
        // otherwise the whole array is rewritten.
        if (supportBleHidDevices.contains(id)) return;
        supportBleHidDevices.add(id);
        try {
            JSONArray jsonArray = new JSONArray();
            for (String deviceId : supportBleHidDevices) {
                jsonArray.put(deviceId);
            }
            SpUtil.put(MainApplication.getInstance(), KEY_SUPPORT_BLE_HID_TOUCH, jsonArray.toString());
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Main-looper handler that runs the probe; each removeCallbacksAndMessages(null) on it cancels
     * whatever probe step is pending.
     */
    private static final Handler mWaitKeyCodeHandler = new Handler(Looper.getMainLooper());
    private static int retryCount;

    private static void checkRequestHidSupportEvent() {
        L.d(TAG, "supportHidTouch() supportHidTouch:" + supportHidTouch + ", bleHidStatus:" + bleHidStatus + ", projectionConnected:" + projectionConnected);
        if (supportHidTouch != null) return;
        boolean ready = bleHidStatus != null && projectionConnected != null;
        if (ready) {
            // Clears any earlier probe first, so a repeated call restarts the sequence instead of
            // running two at once.
            mWaitKeyCodeHandler.removeCallbacksAndMessages(null);
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            boolean wifiTransportType = PXCForCar.isWifiTransportType();
            boolean connected = BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected();
            boolean supportBleHid = pxcForCar.supportBleHid();
            boolean supportDownloadScreenEvt = pxcForCar.supportDownloadScreenEvt();
            boolean appStarted = ActivityStackManager.getInstance().isAppStarted();

            L.d(TAG, "requestHidSupportEvent() " +
                    "wifiTransportType:" + wifiTransportType +
                    ",blueToothA2DPConnectedOrHeadsetConnected:" + connected +
                    ",supportBleHid:" + supportBleHid +
                    ", supportDownloadScreenEvt:" + supportDownloadScreenEvt +
                    ", bleHidStatus:" + bleHidStatus +
                    ", projectionConnected:" + projectionConnected +
                    ", appStarted:" + appStarted);

            // Both Booleans are non-null here because of the ready check, so unboxing them cannot
            // throw; if any of the seven conditions fails, no probe starts and the answer stays
            // null.
            if (wifiTransportType && connected && supportBleHid && supportDownloadScreenEvt && bleHidStatus && projectionConnected && appStarted) {
                retryCount = 1;
                mWaitKeyCodeHandler.postDelayed(mWaitKeyCodeRunnable, 1000);
            }
        }
    }

    private static final Runnable mWaitKeyCodeRunnable = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "mWaitKeyCodeRunnable run() retryCount:" + retryCount);
            Application application = MainApplication.getInstance();
            PXCBasePair pxcForCar = PXCService.getInstance(application).getPXCForCar();
            ECP_P2C_SCREEN_EVENT screenEvent = new ECP_P2C_SCREEN_EVENT(application);
            screenEvent.addScreenEvent(new ECP_P2C_SCREEN_EVENT.AppScreenEvent((short) 4, 0, 0, 0, 1062));
            // The event is only sent while the car link is connected, but the retry still counts.
            pxcForCar.addSendCmdIfConnected(screenEvent);
            retryCount++;
            // With retryCount starting at 1, runs see 1, 2, 3 and 4 before the increment, so the
            // event goes out four times, one second apart, and the fourth run sets support to
            // false unless DPAD_UP arrived first.
            if (retryCount >= 5) {
                supportHidTouch = Boolean.FALSE;
            } else
                mWaitKeyCodeHandler.postDelayed(this, 1000);
        }
    };

    public static void onKeyDown(int keyCode, KeyEvent event) {
        L.d(TAG, "onKeyDown() ->>keyCode:" + keyCode + ", event:" + event);
        // A DPAD_UP is taken as the car's answer: the probe stops, support becomes true and the
        // unit's HUID is saved so later connections skip the probe.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            mWaitKeyCodeHandler.removeCallbacksAndMessages(null);
            supportHidTouch = Boolean.TRUE;
            ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
            if (clientInfo != null)
                setSupportBleHidDevices(clientInfo.getHUID());
        }
    }
}
