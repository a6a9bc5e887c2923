/*
 * Runs the phone-to-car connection that starts from a scanned QR string. connectDevice checks the
 * preconditions, parses the string into a key map and starts a BLE scan. The HUD callbacks then
 * match advertised devices against that map and connect to one, and the Wi-Fi/AP and PXC stages
 * that follow are watched by delayed main-thread handler timeouts. Success arrives through the
 * client-info callbacks, which also save the url so later app resumes or PXC disconnects can
 * replay a BLE reconnect through ReConnectBleNet. One singleton holds all state, and init must run
 * first to register the HUD, network and activity listeners.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.controller.BleDataController;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.ble.bean.NotifyCarNetInfo;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.WifiDirectUtil;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.eventbus.EventConnectError;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor and get() mean every caller shares the same url, map, state
 * and listener fields.
 */
public class BleConnectHelper {

    /**
     * 检查扫码出错
     */
    public static final int SCAN_ERROR_WRONG_QR = 100002;
    /**
     * Error codes that notifyConnectError passes to onFail and also posts as EventConnectError on
     * EventBus.
     */
    public static final int SCAN_ERROR_HINT_IOS = 100001;
    public static final int SCAN_ERROR_HINT_5G = 100003;
    public static final int SCAN_ERROR_HINT_AP = 100004;
    public static final int SCAN_ERROR_LOCATION = 100005;
    public static final int SCAN_ERROR_GPS = 100006;
    public static final int SCAN_ERROR_RESTART = 100007;
    /**
     * 已在热点连接中
     */
    public static final int SCAN_ERROR_QR_RESULT_CONNECTED = 100008;
    public static final int QR_CONNECT_FAIL = 100009;
    public static final int SCAN_ERROR_WLAN_CLOSED = 100012;

    /**
     * Preference key that records that the 5G-unsupported dialog was shown, so onCreateApFail
     * shows it at most once.
     */
    public static final String SP_ERROR_NOT_SUPPORT_5G_DIALOG = "not_support_5g_dialog";

    public static final int CONNECT_ERROR_OTHER = 100010;
    public static final int CONNECT_ERROR_CONNECTING = 100011;
    public static final int CONNECT_ERROR_BLUETOOTH_CLOSED = 100013;
    public static final int CONNECT_ERROR_BLUETOOTH_PERMISSION = 100014;
    public static final int CONNECT_ERROR_NEAR_BY_DEVICES_PERMISSION = 100015;
    /**
     * This one code sits outside the 1000xx range of its neighbours, so compare it through the
     * constant. It is used both for the BLE connect timeout and for scan errors.
     */
    public static final int CONNECT_ERROR_BLUETOOTH_CONNECT_FAIL = 5;
    public static final int CONNECT_TOO_FAST = 100016;
    public static final int CREATE_AP_FAIL = 100017; //热点创建失败
    public static final int CONNECT_ERROR_GROUP_FAIL = 100018; //连接p2p失败
    public static final int CONNECT_ERROR_NOT_SCAN_BLUETOOTH_DEVICE = 100019; //20s内未扫描到蓝牙设备
    public static final int CONNECT_ERROR_CONNECT_FAIL = 100020; //互联失败
    public static final int CONNECT_ERROR_WIFI_STATE = 100021; //手机热点不能开启，或者wifi没有打开


    /**
     * These values play two roles: they are handler message "what" codes for stage timeouts, and
     * they are the codes passed to onMessage. MESSAGE_FAST_CLICK is only ever sent through
     * notifyMessage, and the handler ignores it.
     */
    public static final int MESSAGE_FAST_CLICK = 0;
    /**
     * As a timer it is armed 15 s after connectHudDevice. As a message code it is also sent when a
     * scan starts.
     */
    public static final int MESSAGE_START_SCAN = 1; //超过15s未扫到蓝牙
    public static final int MESSAGE_START_CONNECT_BLUETOOTH = 2; //开始连接蓝牙
    /**
     * Armed for 30 s once the HUD link is up. It fails the attempt if PXC still isn't connecting
     * when it fires.
     */
    public static final int MESSAGE_BLUETOOTH_CONNECT = 3; // 30s m端未连接pxc
    /**
     * The timer is armed for 15 s by onCreateGroupSuccess. The same code is sent as an onMessage
     * when the AP is created.
     */
    public static final int MESSAGE_CREATE_AP_SUCCESS = 4; //15s未连接ap
    /**
     * Only sent as an onMessage code when connectDevice finds the bm device already connected; the
     * handler does nothing with it.
     */
    public static final int MESSAGE_RECONNECT_BLUETOOTH_DEVICE = 6;

    /**
     * volatile so the double-checked locking in get() never publishes a half-built instance.
     */
    private volatile static BleConnectHelper instance;

    /**
     * Connection stages. setState refuses to leave STATE_FAIL except toward CONNECT_BLE, DEFAULT
     * or CONNECTED. isInAutoConnectingState counts stages 1 to 3 as in progress.
     */
    private static final int STATE_DEFAULT = -1;
    private static final int STATE_CONNECT_BLE = 1;
    private static final int STATE_BLE_INTERACT = 2;
    private static final int STATE_CONNECT_MDNS = 3;
    private static final int STATE_CONNECTED = 4;
    private static final int STATE_FAIL = 5;

    /**
     * Set from the connected HUD device in handleDeviceConnected. add2RefuseList reads its
     * connectMac.
     */
    private BleConnectDevice currentDevice;
    /**
     * One-shot listener for the current attempt. connectDevice sets it, notifySuccess clears it,
     * and reconnect passes null here.
     */
    private OnConnectResultListener connectListener;

    /**
     * Long-lived listener that receives every message, failure and success alongside
     * connectListener.
     */
    private OnConnectResultListener autoConnectListener;
    /**
     * Type that QrScanUtils.calculationType derives from the url. 0 means the QR is invalid, and
     * isNetBleType treats 7 as the net type.
     */
    public int currentConnectType = 0;
    /**
     * Empty when the type is 0. It may get "&huid=<id>" appended once a client is known, and
     * clearPairInfo sets it to null.
     */
    public String currentUrl = "";
    /**
     * Two-byte prefix that getMidetoDeviceName requires at the start of manufacturer data.
     */
    private static final byte midetoHeader[] = {(byte) 0xff, 0};
    /**
     * Time of the last accepted connectDevice call, used for the 10 s throttle. Failures and
     * onSuccess reset it to 0, so a retry right after either outcome is not throttled.
     */
    private long lastConnectTime;
    /**
     * Keys parsed from the QR url. This file reads "sn", "bm" and "huid", and adds "huid" after a
     * connection.
     */
    private Map<String, String> mapUrl = new HashMap<>();
    private int state = STATE_DEFAULT;
    /**
     * Becomes true in init only when the last connection was BLE. onReceiveClientInfoEnd checks it
     * before registering the activity listener.
     */
    private boolean initialized = false;
    /**
     * Consulted by BleAutoConnectStateListener.onMessage so auto BLE connect is not started while
     * a manual reconnect is in effect.
     */
    private OnReConnectActionListener reConnectListener;
    /**
     * Connect MACs excluded from scan matching. add2RefuseList fills it, and each connectDevice
     * call and clearPairInfo clear it.
     */
    private final List<String> refuseMacList = new ArrayList<>();
    /**
     * In-memory twin of the "is_last_connect_by_ble" preference. isLastConnectByBle ORs the two.
     */
    private boolean connectByBle = false;
    /**
     * A single static instance, so removeExecuteDelay can cancel a pending run before a new one is
     * scheduled.
     */
    private static final ReConnectBleNet reConnectRunnable = new ReConnectBleNet();
    private final OnHudConnectListener hudConnectListener = new HudConnectListenerAdapter();

    /**
     * Each activity resume calls onAppResume, which schedules a reconnect check after 2 s.
     */
    private final ActivityStackManager.OnActivityLifeListener activityLifeListener = new ActivityStackManager.OnActivityLifeListener() {
        @Override
        public void onActivityResume(Activity activity) {
            onAppResume();
        }
    };


    /**
     * Turns BleNetHelper hotspot and Wi-Fi events into errors or prompts for the current
     * connectListener.
     */
    private final BleNetHelper.OnEventListener netEventListener = new BleNetHelper.OnEventListener() {
        @Override
        public void onCreateApp(boolean success) {
            // On failure, an unsupported 5G band wins. Otherwise the message depends on whether
            // the phone hotspot is already on.
            if (!success) {
                if (!WifiDirectUtil.support5G()) {
                    notifyConnectError(connectListener, CREATE_AP_FAIL, "不支持5G");
                    return;
                }

                notifyConnectError(connectListener, CREATE_AP_FAIL, WifiUtls.isWifiApOpen(MainApplication.getInstance()) ? "请关闭手机热点后重试" : "热点创建失败，请重启wifi");
                return;
            }
            // On success this only reports progress and starts mDNS discovery. The 15 s timeout is
            // armed separately by onCreateGroupSuccess.
            notifyMessage(MESSAGE_CREATE_AP_SUCCESS, "create ap true");
            MDNSClient.getInstance().startDiscovery();
        }

        @Override
        public void onCreateApFail(int retryCount) {
            if (!WifiDirectUtil.support5G()) {
                notifyConnectError(connectListener, CREATE_AP_FAIL, "不支持5G");
                return;
            }

            // A first failure (retryCount 0) under VIRTUAL_MAP projection shows a one-time dialog
            // and returns without an error. Other projection types fail immediately.
            if (retryCount == 0) {
                if (BuildConfigBridge.getImpl().getProjectionType() == ProjectionType.VIRTUAL_MAP.value()) {
                    boolean haveShow = SpUtil.getBoolean(MainApplication.getInstance(), SP_ERROR_NOT_SUPPORT_5G_DIALOG, false);
                    if (!haveShow) {
                        MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                        if (dialog != null) {
                            dialog.setTitle("");
                            dialog.setContent("该手机不支持创建5G热点。为了确保连接成功，已为您自动创建2.4G热点连接，可能会出现部分投屏卡顿");
                            dialog.setCenterEnterText("我知道了");
                            dialog.show();
                            SpUtil.put(MainApplication.getInstance(), SP_ERROR_NOT_SUPPORT_5G_DIALOG, true);
                        }
                    }
                    return;
                }

                notifyConnectError(connectListener, CREATE_AP_FAIL, "5G热点创建失败，请重试或更换设备");
                return;
            }

            // Any retry count other than 0 reports the generic hotspot failure, worded by whether
            // the hotspot is currently on.
            notifyConnectError(connectListener, CREATE_AP_FAIL, WifiUtls.isWifiApOpen(MainApplication.getInstance()) ? "请关闭手机热点后重试" : "热点创建失败，请重启wifi");
        }

        @Override
        public void notifyCarNetIpAddress(NotifyCarNetInfo.Data data) {
            L.d("BleConnectHelper", "notifyCarNetInfo data = " + data);
            if (data != null) {
                // A non-null data payload marks the connection as BLE-driven. get() returns this
                // same singleton.
                BleConnectHelper.this.get().connectByBle = true;
            }
        }

        @Override
        public void onCloseWifi() {
            L.d("BleConnectHelper", "need close wifi");
            // If the top activity is a BaseActivity, the attempt fails with
            // CONNECT_ERROR_WIFI_STATE. Otherwise the listener is asked to close Wi-Fi. With no
            // connectListener, nothing happens.
            boolean fromConfigInterface = ActivityStackManager.getInstance().getTopActivity() instanceof BaseActivity;
            if (connectListener != null) {
                if (!fromConfigInterface) {
                    connectListener.actionNeedCloseWifi();
                    return;
                }
                notifyConnectError(connectListener, CONNECT_ERROR_WIFI_STATE, "互联失败");
            }
        }

        @Override
        public void onOpenWifi() {
            L.d("BleConnectHelper", "need open wifi");
            // Same decision as onCloseWifi, but the prompt is to open Wi-Fi.
            boolean fromConfigInterface = ActivityStackManager.getInstance().getTopActivity() instanceof BaseActivity;
            if (connectListener != null) {
                if (!fromConfigInterface) {
                    connectListener.actionNeedOpenWifi();
                    return;
                }
                notifyConnectError(connectListener, CONNECT_ERROR_WIFI_STATE, "互联失败");
            }
        }
    };
    /**
     * Makes onSuccess act once per attempt. connectDevice and onPxcDisConnect reset it.
     */
    private boolean successNotified = false;

    /**
     * Main-looper handler for stage timeouts. Each timeout, except MESSAGE_START_SCAN, fails the
     * attempt only if PXC is not connecting by then, and then moves the state to FAIL.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FAST_CLICK:
                    break;
                case MESSAGE_START_SCAN:
                    // If the HUD is already connected to the QR's bm device, the BLE stage has
                    // succeeded, so the timeout is ignored.
                    if (compareDevice()) return;
                    setState(STATE_FAIL);
                    notifyConnectError(connectListener, CONNECT_ERROR_BLUETOOTH_CONNECT_FAIL, "蓝牙连接失败");
                    break;
                case MESSAGE_RECONNECT_BLUETOOTH_DEVICE:
                    break;
                case MESSAGE_BLUETOOTH_CONNECT:
                    if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                        setState(STATE_FAIL);
                        notifyConnectError(connectListener, CONNECT_ERROR_GROUP_FAIL, "组网失败");
                    }
                    break;
                case MESSAGE_START_CONNECT_BLUETOOTH:
                    if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                        setState(STATE_FAIL);
                        notifyConnectError(connectListener, CONNECT_ERROR_NOT_SCAN_BLUETOOTH_DEVICE, "未扫到蓝牙设备");
                    }
                    break;
                case MESSAGE_CREATE_AP_SUCCESS:
                    if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                        setState(STATE_FAIL);
                        notifyConnectError(connectListener, CONNECT_ERROR_CONNECT_FAIL, "互联失败");
                    }
                    break;
            }
        }
    };

    /**
     * Returns the bytes after a 2-byte marker matching midetoHeader, decoded with the platform
     * charset. Returns null if the data is null, shorter than 2 bytes or has a different prefix.
     * Exactly 2 matching bytes give an empty string.
     */
    public static String getMidetoDeviceName(byte[] data) {
        try {
            // Shorter data cannot hold the prefix, so it falls through to null.
            if (data != null && data.length >= 2) {
                byte[] header = new byte[2];
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.get(header);
                if (midetoHeader.length == 2 && midetoHeader[0] == header[0] && midetoHeader[1] == header[1]) {
                    // wrap makes capacity equal data.length, so dst holds every byte after the
                    // prefix. For example, 8 bytes give a 6-byte name.
                    byte[] dst = new byte[buffer.capacity() - 2];
                    buffer.get(dst);
                    return new String(dst);
                }
            }
        } catch (Exception e) {
            L.e("BleConnectHelper", e);
        }
        return null;
    }

    /**
     * Checks run in order: empty url, already connecting or connected, BLE permissions,
     * nearby-Wi-Fi or location permission, Bluetooth off, location off, the 10 s throttle, and QR
     * type. The first that fails reports its code and returns false. Otherwise it resets the
     * refuse lists, applies sn and pairing, drops the current HUD link and starts scanning after 1
     * s. It returns true once that scan is scheduled.
     */
    public boolean connectDevice(String url, OnConnectResultListener listener) {
        L.d("BleConnectHelper", "checkMac  str = 1" + url);
        // An empty url fails before connectListener is replaced, so the previous attempt's
        // listener stays in place.
        if (TextUtils.isEmpty(url)) {
            notifyConnectError(listener, SCAN_ERROR_WRONG_QR, "不是有效的二维码");
            return false;
        }
        // Stored before the remaining checks, so handler timeouts and network events later report
        // to this listener.
        connectListener = listener;
        Application application = MainApplication.getInstance();
        PXCForCar connector = PXCService.getInstance(application).getPXCForCar();
        // Busy means PXC is connecting, or a client is known while Wi-Fi Direct is connected.
        if (connector.isConnecting() || (connector.getClientInfo() != null && WifiDirectService.mWifiDirectConnected)) {
            L.d("BleConnectHelper", "verifyConnectCondition isConnecting = "
                    + connector.isConnecting() + ", client_info = "
                    + connector.getClientInfo() + ", mWifiDirectConnected = " + WifiDirectService.mWifiDirectConnected);
            notifyConnectError(listener, CONNECT_ERROR_CONNECTING, "设备已经连接");
            L.e("BleConnectHelper", "connectDevice fail");
            return false;
        }
        // Android 12 and later need both BLE scan and connect grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ((PermissionChecker.checkSelfPermission(application, android.Manifest.permission.BLUETOOTH_SCAN) != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(application, android.Manifest.permission.BLUETOOTH_CONNECT) != PermissionChecker.PERMISSION_GRANTED))) {
            notifyConnectError(listener, CONNECT_ERROR_BLUETOOTH_PERMISSION, "缺少蓝牙连接或者扫描权限");
            L.e("BleConnectHelper", "connectDevice fail");
            return false;
        }

        // Nearby-Wi-Fi permission replaces the location permission only when the device runs
        // Android 13 or later and the app targets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && application.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(application, android.Manifest.permission.NEARBY_WIFI_DEVICES) != PermissionChecker.PERMISSION_GRANTED) {
                notifyConnectError(listener, CONNECT_ERROR_NEAR_BY_DEVICES_PERMISSION, "缺少nearby devices 权限");
                L.e("BleConnectHelper", "connectDevice fail");
                return false;
            }
        } else if (!LocationUtils.hasLocationPermission(application)) {
            notifyConnectError(listener, SCAN_ERROR_LOCATION, "需要开启定位权限");
            L.e("BleConnectHelper", "connectDevice fail");
            return false;
        }

        // A null adapter means no Bluetooth support, so this check is skipped.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                notifyConnectError(listener, CONNECT_ERROR_BLUETOOTH_CLOSED, "蓝牙已关闭");
                L.e("BleConnectHelper", "connectDevice fail");
                return false;
            }
        }
        if (!LocationUtils.isLocationEnabled(application)) {
            notifyConnectError(listener, SCAN_ERROR_GPS, "需要开启GPS");
            L.e("BleConnectHelper", "connectDevice fail");
            return false;
        }

        // Example: an accepted call at t=100000 ms followed by one at t=105000 ms gives 5000 <
        // 10000, so the second call fails with CONNECT_TOO_FAST.
        long current = System.currentTimeMillis();
        if (current - lastConnectTime < 10000) {
            notifyConnectError(listener, CONNECT_TOO_FAST, "调用太快");
            notifyMessage(MESSAGE_FAST_CLICK, "fast click");
            return false;
        }
        lastConnectTime = current;
        mapUrl.clear();
        // The callback stores the type, the parsed map and the url (emptied when the type is 0).
        // The check below reads currentConnectType as the callback left it.
        QrScanUtils.calculationType(url, (map, curType) -> {
            currentUrl = curType == 0 ? "" : url;
            mapUrl = map;
            currentConnectType = curType;
            L.d("BleConnectHelper", "connectDevice currentUrl =" + currentUrl);
        });
        if (currentConnectType == 0) {
            notifyConnectError(listener, SCAN_ERROR_WRONG_QR, "不是有效的二维码");
            return false;
        }

        // The net BLE type turns on BLE networking. Any other type turns it off and asks for a
        // rescan when the EC link drops.
        if (isNetBleType()) {
            BleNetHelper.get().setBleNet(true);
        } else {
            BleNetHelper.get().setBleNet(false);
            BleBridge.getImpl().setNeedScanWhenDisconnectEC(true);
        }

        // All refuse lists are cleared so devices refused during an earlier attempt can match this
        // QR.
        MDNSClient.getInstance().clearRefuseList();
        MDNSClient.getInstance().clearCarExitRefuseList();
        ClientVerify.clearRefuseList();
        clearRefuseList();
        L.d("BleConnectHelper", "connectDevice mapUrl = " + GsonUtils.toJson(mapUrl));
        // A non-empty "sn" becomes the car UUID that ClientVerify expects, and "bm" decides the
        // pairing mode.
        if (mapUrl != null) {
            String sn = mapUrl.get("sn");
            if (sn != null && sn.length() > 0) {
                L.d("BleConnectHelper", "set  car sn = " + sn);
                ClientVerify.setCarUUID(sn);
            }
            setPairingConfig(mapUrl);
        }
        // Drops every pending timeout left over from an earlier attempt before new ones are armed.
        handler.removeCallbacksAndMessages(null);
        if (compareDevice()) {
            notifyMessage(MESSAGE_RECONNECT_BLUETOOTH_DEVICE, "reconnect device : " + mapUrl.get("bm"));
        }
        BleBridge.getImpl().setNeedVerifyBle(false);
        //切换二维码时断开ble交互模块的连接
        BleDispatcher.get().disconnectHudDevice(true);
        lastSelfDisconnectTime = System.currentTimeMillis();
        //延时后开始扫描
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            BleDispatcher.get().startUIScan();
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(reConnectRunnable);
            handler.removeMessages(MESSAGE_START_SCAN);
            handler.removeMessages(MESSAGE_BLUETOOTH_CONNECT);
            handler.removeMessages(MESSAGE_START_CONNECT_BLUETOOTH);
            handler.removeMessages(MESSAGE_CREATE_AP_SUCCESS);
            handler.sendEmptyMessageDelayed(MESSAGE_START_CONNECT_BLUETOOTH, 20 * 1000);

        }, 1000);
        successNotified = false;
        return true;
    }

    /**
     * Runs on the main thread through onSuccess. connectListener is notified once and then
     * cleared, while autoConnectListener stays registered.
     */
    private void notifySuccess() {
        if (null != connectListener) {
            connectListener.onSuccess();
            connectListener = null;
        }

        if (null != autoConnectListener) {
            autoConnectListener.onSuccess();
        }
    }

    public static BleConnectHelper get() {
        if (instance == null) {
            synchronized (BleConnectHelper.class) {
                if (instance == null) {
                    instance = new BleConnectHelper();
                }
            }
        }
        return instance;
    }

    private BleConnectHelper() {

    }


    /**
     * manufacturer data 转mac
     */
    public static String manufacturerDataConvertMac(byte[] data) {
        if (data != null && data.length == 6) {
            StringBuilder sb = new StringBuilder();
            for (byte datum : data) {
                String str = Integer.toHexString(datum & 0xFF);
                if (str.length() < 2) {
                    sb.append(0);
                }
                sb.append(str.toUpperCase()).append(":");
            }
            // Removes the trailing colon left by the loop.
            sb.delete(sb.length() - 1, sb.length());
            return sb.toString();
        }
        return null;
    }

    /**
     * Registers the auto listener and immediately calls startBleConnect if an attempt is already
     * in progress. This requires no inner-scan connect listener, PXC not connecting, and a last
     * connection by BLE.
     */
    public void listenAutoConnectState(BleAutoConnectStateListener listener) {
        autoConnectListener = listener;
        if ((connectListener == null || !connectListener.isInnerScan())
                && listener != null && isInAutoConnectingState()
                && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()
                && isLastConnectByBle()) {
            listener.startBleConnect();
        }
    }

    public void stopListenAutoConnectState() {
        autoConnectListener = null;
    }

    /**
     * 判断设备是否在连接过程中;
     */
    public boolean isInAutoConnectingState() {
        // True for CONNECT_BLE, BLE_INTERACT and CONNECT_MDNS. False for DEFAULT, CONNECTED and
        // FAIL.
        return state != BleConnectHelper.STATE_DEFAULT && state != BleConnectHelper.STATE_CONNECTED && state != BleConnectHelper.STATE_FAIL;
    }


    /**
     * Reconnect check that scheduleReconnect runs after a delay. It does nothing while PXC is
     * connecting.
     */
    private static class ReConnectBleNet implements Runnable {

        @Override
        public void run() {
            if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                if (!BleDispatcher.get().isHudConnected()) {
                    BleDispatcher.get().startUIScan();
                }
                // Saved AP info is kept when BleNetHelper must build the AP at app start, and
                // cleared otherwise.
                if (BleNetHelper.get().isNeedBuildApOnAppStart()) {
                    L.d("BleConnectHelper", "ReConnectBleNet Runnable isNeedBuildApOnAppStart");
                } else {
                    //启动蓝牙扫描后清空wifi ap信息
                    WifiHotspotUtils.clearApInfo();
                }
                boolean hasRefuse = MDNSClient.getInstance().hasRefuseDevice();
                L.d("BleConnectHelper", "hasRefuse = " + hasRefuse);
                // The network is rebuilt over BLE only if auto build is enabled, no mDNS device
                // was refused, and no attempt is in progress.
                if (BleBridge.getImpl().isAutoSendBuildNetByBle() && !hasRefuse && !BleConnectHelper.get().isInAutoConnectingState()) {
                    BleNetHelper.get().reBuildNet();
                }
            }
        }
    }

    /**
     * The 2 s delay goes through scheduleReconnect, which also requires a last connection by BLE
     * and PXC not connecting.
     */
    public void onAppResume() {

        scheduleReconnect(2000);
    }

    /**
     * Runs on a pool thread and replays currentUrl with a null listener, so failures reach only
     * autoConnectListener. With no url, nothing happens and reConnectListener is left unchanged.
     * The 10 s throttle still applies.
     */
    public void reconnect(OnReConnectActionListener actionListener) {
        L.d("BleConnectHelper", "reconnect currentUrl = " + currentUrl);
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            if (!TextUtils.isEmpty(currentUrl)) {
                reConnectListener = actionListener;
                connectDevice(currentUrl, null);
            }
        });
    }

    /**
     * 调用此方法后，自动重连过程中的回调监听不会再收到该参数中的回调值
     */
    public void resetReconnect() {
        // BleAutoConnectStateListener.onMessage then stops checking isReconnecting.
        reConnectListener = null;
    }

    /**
     * The state becomes CONNECTED even when info is null. Success is reported only if the client
     * UUID equals "sn" or the HUID equals "huid", ignoring case.
     */
    public void onReceiveClientInfo(MCU_C2P_CLIENT_INFO info) {
        setState(STATE_CONNECTED);
        if (info != null) {
            String uuid = info.getUUID();
            String huid = info.getHUID();
            L.d("BleConnectHelper", "callBackSuccess  mapUrl = " + mapUrl);
            if (mapUrl != null && !mapUrl.isEmpty()) {
                String car_sn = mapUrl.get("sn");
                String huidForUrl = mapUrl.get("huid");
                L.d("BleConnectHelper", "onReceiveClientInfo  car sn = "
                        + car_sn + ", uuid = " + uuid + ", huid = " + huid + ", huidForUrl = " + huidForUrl);
                if ((!TextUtils.isEmpty(uuid) && uuid.equalsIgnoreCase(car_sn)
                        || (!TextUtils.isEmpty(huid) && huid.equalsIgnoreCase(huidForUrl)))) {
                    onSuccess();
                }
            }
        }
    }


    /**
     * Decides whether this connection counts as BLE and saves that choice. info must not be null.
     */
    public void onReceiveClientInfoEnd(ECP_C2P_CLIENT_INFO info) {
        Context context = MainApplication.getInstance();
        String huid = info.getHUID();
        if (isLastConnectByBle()) {
            if (!info.isWifiTransportType()) {
                //若此次是通过wifi连接，那么不修改已有的wifi蓝牙ap信息;
                //e.g.第一次通过蓝牙连接后，第二次时用户扫wifi连接，那么第三次连接任会优先走蓝牙;
                connectByBle = false;
                L.d("BleConnectHelper", "clear connectType by ble");
            } else {
                L.d("BleConnectHelper", "save connectType by ble");
                // With a known url, the HUID is appended and a single-entry list replaces the
                // saved info. For example, huid "H1" adds "&huid=H1" unless already present.
                if (!TextUtils.isEmpty(currentUrl)) {
                    //上一次保存的信息改为本次信息;
                    String tmpHuid = "&huid=" + huid;
                    if (!currentUrl.contains(tmpHuid)) {
                        currentUrl = currentUrl + tmpHuid;
                    }
                    mapUrl.put("huid", huid);
                    List<JSONObject> connectedInfoList = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("HUID", info.getHUID());
                        object.put("url", currentUrl);
                        connectedInfoList.add(object);
                    } catch (JSONException e) {
                        L.e("BleConnectHelper", e);
                    }
                    L.d("BleConnectHelper", "addBleInfo");
                    // List.toString joins the JSONObjects inside brackets, producing JSON array
                    // text that isScanBefore and restoreConnectedUrl parse back.
                    SpUtil.put(MainApplication.getInstance(), "ble_connected_info", connectedInfoList.toString());
                    connectByBle = true;
                } else {
                    //用于后续匹配更新
                    restoreConnectedUrl(context, huid);
                }
            }
        } else {
            restoreConnectedUrl(context, huid);
        }

        L.d("BleConnectHelper", "onReceiveClientInfoEnd connectByBle = " + connectByBle);
        // The hud-BLE flag is cleared here, so only a later handleDeviceConnected while PXC is
        // idle sets it again.
        SpUtil.put(context, "is_last_connect_by_ble", connectByBle);
        SpUtil.put(context, "is_last_connect_by_hud_ble", false);
        // A BLE connection is matched against the QR map and resume reconnects are enabled.
        // Otherwise the stored flag becomes whether the previous AP SSID matches the current one,
        // reported asynchronously.
        if (connectByBle) {
            matchClientInfo(info);
            if (!initialized) {
                ActivityStackManager.getInstance().addActivityLifeListener(this.activityLifeListener);
            }
        } else {
            L.d("BleConnectHelper", "currentConnectType = " + currentConnectType);
            WifiHotspotUtils.getPreApSsidSameWithNow(aBoolean -> {
                SpUtil.put(context, "is_last_connect_by_ble", aBoolean);

            });
        }
    }

    /**
     * Resets the throttle on every call, but notifies only once per attempt. It clears all
     * timeouts and delivers success on the main thread.
     */
    public void onSuccess() {

        L.d("BleConnectHelper", "onSuccess" + successNotified + "  listener:" + connectListener);
        lastConnectTime = 0;
        if (successNotified) {
            return;
        }
        successNotified = true;
        handler.removeCallbacksAndMessages(null);
        CBThreadPoolExecutor.runOnMainThread(this::notifySuccess);
    }

    /**
     * Registers the HUD and network listeners. If the last connection was BLE, it also enables BLE
     * networking, runs a resume check when the app is already started, and follows later resumes.
     */
    public void init(Context context) {
        BleBridge.getImpl().initByBleNet(context);
        BleDispatcher.get().setHudConnectListener(this.hudConnectListener);
        BleNetHelper.get().registerEventListener(this.netEventListener);
        if (isLastConnectByBle()) {
            BleNetHelper.get().setBleNet(true);
            if (ActivityStackManager.getInstance().isAppStarted()) {
                onAppResume();
            }
            ActivityStackManager.getInstance().addActivityLifeListener(this.activityLifeListener);
            initialized = true;
        }
    }

    public void setSupportBleConnect(boolean supportBleConnect) {
        L.d("BleConnectHelper", "setSupportBleConnect supportBleConnect = " + supportBleConnect);
        SpUtil.put(MainApplication.getInstance(), "SUPPORT_BLE_CONNECT", supportBleConnect);
    }

    /**
     * Reads the persisted flag, which defaults to false.
     */
    public boolean supportBleConnect() {
        boolean supportBleConnect = SpUtil.getBoolean(MainApplication.getInstance(), "SUPPORT_BLE_CONNECT", false);
        L.d("BleConnectHelper", "supportBleConnect = " + supportBleConnect);
        return supportBleConnect;
    }

    public boolean supportBleNet() {
        return BleRespBridge.getImpl().supportBleNet();
    }

    /**
     * Once in FAIL, only CONNECT_BLE, DEFAULT or CONNECTED are accepted. For example, a late
     * onCreateGroupSuccess after a timeout leaves the state at FAIL.
     */
    private void setState(int state) {
        if (this.state == STATE_FAIL && state != STATE_CONNECT_BLE && state != STATE_DEFAULT && state != STATE_CONNECTED) {
            L.e("BleConnectHelper", "error change fail state modifyState = " + state);
            return;
        }
        this.state = state;
        switch (state) {
            case STATE_DEFAULT:
                L.d("BleConnectHelper", "STATE_DEFAULT");
                break;
            case STATE_CONNECT_BLE:
                L.d("BleConnectHelper", "STATE_CONNECT_BLE");
                break;
            case STATE_BLE_INTERACT:
                L.d("BleConnectHelper", "STATE_BLE_INTERACT");
                break;
            case STATE_CONNECT_MDNS:
                L.d("BleConnectHelper", "STATE_CONNECT_MDNS");
                break;
            case STATE_CONNECTED:
                L.d("BleConnectHelper", "STATE_CONNECTED");
                break;
            case STATE_FAIL:
                L.d("BleConnectHelper", "STATE_FAIL");
                break;
            default:
                break;
        }
    }

    /**
     * Looks for a match in three places, in order: a substring of currentUrl, the mapUrl values,
     * then each url saved under "ble_connected_info". A parse error is logged and counts as no
     * match.
     */
    public boolean isScanBefore(String bleDeviceMac, boolean isLog) {
        if (currentUrl != null && bleDeviceMac != null && currentUrl.contains(bleDeviceMac)) {
            if (isLog) {
                L.d("BleConnectHelper", "isScanBefore bm = " + bleDeviceMac + ", currentUrl = " + currentUrl);
            }
            return true;
        }
        if (containMacInMap(mapUrl, bleDeviceMac, isLog)) {
            if (isLog) {
                L.d("BleConnectHelper", "isScanBefore bm = " + bleDeviceMac + ", mapUrl = " + mapUrl);
            }
            return true;
        }
        String connectedInfo = SpUtil.getString(MainApplication.getInstance(), "ble_connected_info", "");
        if (!connectedInfo.isEmpty()) {
            if (isLog) {
                L.d("BleConnectHelper", "isScanBefore bm = " + bleDeviceMac + ", connectedInfo = " + connectedInfo);
            }
            try {
                JSONArray jsonArray = new JSONArray(connectedInfo);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String url = object.getString("url");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Map<String, String> map = QrScanUtils.parseResult(url);
                    if (containMacInMap(map, bleDeviceMac, isLog)) {
                        // A match from saved info fills mapUrl only when it is empty, so the map
                        // of an active QR is never overwritten.
                        if (mapUrl.size() == 0) {
                            mapUrl.putAll(map);
                        }
                        if (isLog) {
                            L.d("BleConnectHelper", "isScanBefore map = " + map);
                        }
                        return true;
                    }
                }
            } catch (Throwable t) {
                L.e("BleConnectHelper",t);
            }
        }
        if (isLog) {
            L.e("BleConnectHelper","isScanBefore not match");
        }
        return false;
    }

    /**
     * A null device is never refused. Matching uses connectMac, which may be null.
     */
    public boolean isInRefuseList(BleConnectDevice device) {
        if (device == null) {
            return false;
        }
        L.d("BleConnectHelper", "mRefuseMacList = " + refuseMacList);
        return refuseMacList.contains(device.connectMac);
    }

    public void clearRefuseList() {
        refuseMacList.clear();
    }

    /**
     * True only while a HUD is connected and its address equals "bm" exactly, including case.
     */
    public boolean compareDevice() {
        String bm = mapUrl.get("bm");
        IDevice connectedDevice = BleDispatcher.get().getHudConnectedDevice();
        if (connectedDevice != null) {
            return TextUtils.equals(connectedDevice.address, bm);
        }
        return false;
    }

    /**
     * Removes the network listener and the activity listener that init registered.
     */
    public void destroy() {
        BleNetHelper.get().unRegisterEventListener(this.netEventListener);
        ActivityStackManager.getInstance().removeActivityLifeListener(this.activityLifeListener);
    }

    /**
     * Wipes the persisted and in-memory pairing state. Afterwards isLastConnectByBle is false and
     * reconnect does nothing, because currentUrl is null.
     */
    public void clearPairInfo() {
        L.d("BleConnectHelper", "clearPairInfo");
        Application application = MainApplication.getInstance();
        SpUtil.remove(application, "ble_connected_info");
        SpUtil.put(application, "is_last_connect_by_ble", false);
        SpUtil.put(application, "is_last_connect_by_hud_ble", false);
        SpUtil.put(application, "SUPPORT_BLE_CONNECT", false);
        if (currentDevice != null) {
            currentDevice.isScanBefore = false;
        }
        currentConnectType = 0;
        connectByBle = false;
        currentUrl = null;
        refuseMacList.clear();
        if (null != mapUrl) {
            mapUrl.clear();
        }
    }

    /**
     * The net BLE type, the persisted flag or the in-memory connectByBle each make this true.
     */
    public boolean isLastConnectByBle() {
        if (isNetBleType()) {
            return true;
        }
        return SpUtil.getBoolean(MainApplication.getInstance(), "is_last_connect_by_ble", false) || connectByBle;
    }

    public boolean isLastConnectByHudBle() {
        return SpUtil.getBoolean(MainApplication.getInstance(), "is_last_connect_by_hud_ble", false);
    }

    /**
     * True when the "bm" value of the parsed currentUrl contains "_ftpair".
     */
    public boolean isFtUrl() {
        if (!TextUtils.isEmpty(currentUrl)) {
            Map<String, String> map = QrScanUtils.parseResult(currentUrl);
            String ble_mac = map.get("bm");
            if (!TextUtils.isEmpty(ble_mac) && ble_mac.contains("_ftpair")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refuses the current device's connectMac only for BLE connections, so that scans skip it
     * until the lists are cleared.
     */
    public void add2RefuseList() {
        if (isLastConnectByBle() && currentDevice != null) {
            refuseMacList.add(currentDevice.connectMac);
        }
    }

    /**
     * Parses what onBleHandShakeResponse stored. An empty or invalid string throws JSONException
     * and returns null. Missing fields read as 0 or empty strings.
     */
    public HandShakeResponse getLinkHandShakeResponse() {
        String handShakeResponse = SpUtil.getString(MainApplication.getInstance(), "BLE_HANDSHAKE_RESPONSE", "");
        try {
            JSONObject jsonObject = new JSONObject(handShakeResponse);
            int supportFunction = jsonObject.optInt("supportFunction");
            String channel = jsonObject.optString("channel");
            String flavor = jsonObject.optString("flavor");
            String carConfig = jsonObject.optString("carConfig");
            String carBrand = jsonObject.optString("carBrand");
            String carModel = jsonObject.optString("carModel");
            String uuid = jsonObject.optString("uuid");
            int blesdk = jsonObject.optInt("blesdk");
            HandShakeResponse response = new HandShakeResponse();
            response.supportFunction = supportFunction;
            response.channel = channel;
            response.flavor = flavor;
            response.carConfig = carConfig;
            response.carBrand = carBrand;
            response.carModel = carModel;
            response.uuid = uuid;
            response.blesdk = blesdk;
            return response;
        } catch (JSONException e) {
            L.e("BleConnectHelper", "getLinkHandShakeResponse e:" + e.getMessage());
        }

        return null;
    }

    /**
     * 当前连接的类型是否为net
     */
    public boolean isNetBleType() {
        return currentConnectType == 7;
    }

    /**
     * 返回当前连接的设备
     */
    public BleConnectDevice getCurrentConnectDevice() {
        return currentDevice;
    }

    /**
     * Forwards BLE HUD events to the private handle methods. Errors and stop-scan are only logged.
     */
    private class HudConnectListenerAdapter implements OnHudConnectListener {

        @Override
        public void onError(IErrorEvent event) {
            L.d("BleConnectHelper", "onError() message = " + event.message + ", code  = " + event.code);
        }

        @Override
        public void onStartScan() {
            handleStartScan();
        }

        @Override
        public void onScanDevice(IDevice device, boolean isLog) {
            handleScanDevice(device, isLog);
        }

        @Override
        public void onStopScan() {
            L.d("BleConnectHelper", "onStopScan()");
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            handleDeviceConnected(device);
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            handleDeviceDisconnected(device, code);
        }

        @Override
        public void onScanError(String message) {
            handleScanError(message);
        }

        @Override
        public void onReadDeviceInfo(IDevice device) {
        }

    }

    /**
     * The device's connect address is chosen in this order: the address itself when it equals
     * "bm", then a manufacturer-data name starting with "Mideto-", then a 6-byte manufacturer-data
     * MAC. If none applies, connectMac stays null and isScanBefore comes from the raw address
     * only. device.address must not be null.
     */
    public BleConnectDevice parseBleDevice(IDevice device, boolean isLog) {
        BleConnectDevice result = new BleConnectDevice();
        result.mac = device.address;
        // The raw address is checked first. The branches below may replace the result with a check
        // on a more specific key.
        result.isScanBefore = isScanBefore(result.mac, isLog);
        // Matching "bm" ignores case here, unlike compareDevice, and forces isScanBefore true.
        if (device.address.equalsIgnoreCase(mapUrl.get("bm"))) {
            result.connectMac = device.address;
            result.isScanBefore = true;
        } else {
            //解析广播包，是否为Carbit-
            String midetoName = getMidetoDeviceName(device.manufacturerData);
            if (!TextUtils.isEmpty(midetoName) && isLog) {
                L.d("BleConnectHelper", "isDeviceScan() midetoDeviceName:" + midetoName);
            }
            if (midetoName != null && midetoName.startsWith("Mideto-")) {
                result.connectMac = midetoName;
                result.isScanBefore = isScanBefore(midetoName, isLog);
            } else {
                String mMac = manufacturerDataConvertMac(device.manufacturerData);
                if (!TextUtils.isEmpty(mMac) && isLog) {
                    L.d("BleConnectHelper", "isDeviceScan() manufacturer mac :" + mMac);
                }
                // With no 6-byte MAC in the manufacturer data, the result keeps connectMac null.
                if (TextUtils.isEmpty(mMac)) {
                    return result;
                }
                result.connectMac = mMac;
                result.isScanBefore = isScanBefore(mMac, isLog);
            }
        }
        return result;
    }

    /**
     * 判断当前含有bm 的key中是否包含ftpair
     */
    private void setPairingConfig(Map<String, String> mapUrl) {
        L.d("BleConnectHelper", "setPairingConfig mapUrl = " + mapUrl);
        if (mapUrl == null) {
            L.e("BleConnectHelper",  "setPairingConfig: [mapUrl = null]");
            return;
        }
        String bm = mapUrl.get("bm");
        if (bm != null) {
            boolean needPairing = bm.contains("ftpair");
            BleDispatcher.get().setBleNeedPairing(needPairing);
        }
    }

    /**
     * 验证当前url 是否相同
     */
    private void matchClientInfo(ECP_C2P_CLIENT_INFO info) {
        String uuid = info.getUUID();
        String huid = info.getHUID();
        L.d("BleConnectHelper", "callBackSuccess  mapUrl = " + mapUrl);
        if (!(mapUrl == null || mapUrl.isEmpty())) {
            String car_sn = mapUrl.get("sn");
            String huidForUrl = mapUrl.get("huid");
            L.d("BleConnectHelper", "onReceiveClientInfo  car sn = "
                    + car_sn + ", uuid = " + uuid + ", huid = " + huid + ", huidForUrl = " + huidForUrl);
            if ((!TextUtils.isEmpty(uuid) && uuid.equalsIgnoreCase(car_sn)
                    || (!TextUtils.isEmpty(huid) && huid.equalsIgnoreCase(huidForUrl)))) {
                onSuccess();
            }
        }
    }

    /**
     * 从已保存的ble连接信息中按huid恢复当前url
     */
    private void restoreConnectedUrl(Context context, String huid) {
        String connectedInfo = SpUtil.getString(context, "ble_connected_info", "");
        if (!connectedInfo.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(connectedInfo);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    L.d("BleConnectHelper", "connectedInfo   = " + object.toString());
                    if (huid.equalsIgnoreCase(object.optString("HUID"))) {
                        if (TextUtils.isEmpty(currentUrl)) {
                            currentUrl = object.optString("url");
                            String tmpHuid = "&huid=" + huid;
                            if (!currentUrl.contains(tmpHuid)) {
                                currentUrl = currentUrl + tmpHuid;
                            }
                            mapUrl.put("huid", huid);
                            connectByBle = true;
                            L.d("BleConnectHelper", "set currentUrl = " + currentUrl);
                        }
                        return;
                    }
                }
            } catch (Throwable t) {
                L.e("BleConnectHelper", t);
            }
        }
    }

    /**
     * 检查map中是否包含mac信息，指蓝牙的mac
     */
    private boolean containMacInMap(Map<String, String> inMap, String macStr,
                                    boolean log) {

        if (log) {
            L.d("BleConnectHelper", "containMacInMap mapUrl = " + GsonUtils.toJson(inMap) + " bm = " + macStr);
        }
        String bm = inMap.get("bm");
        if (bm != null) {
            if (bm.contains("_")) {
                if (bm.contains(macStr)) {
                    if (log) {
                        L.d("BleConnectHelper", "containMacInMap macUrl   = " + bm);
                    }
                    return true;
                }
            } else if (TextUtils.equals(bm, macStr)) {
                if (log) {
                    L.d("BleConnectHelper", "containMacInMap macUrl   = " + bm);
                }
                return true;
            }
        }
        Collection<String> macs = inMap.values();
        for (String mac : macs) {
            if (mac == null) {
                continue;
            }
            if (mac.equals(macStr)) {
                if (log) {
                    L.d("BleConnectHelper", "containMacInMap value   = " + mac);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * 通知连接流程各个阶段的连接状态/错误信息
     *
     * @param message 错误的文字描述
     */
    private void notifyMessage(int code, String message) {
        L.d("BleConnectHelper", "code = " + code + "message = " + message);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != connectListener) {
                connectListener.onMessage(code, message);
            }
            if (null != autoConnectListener) {
                autoConnectListener.onMessage(code, message);
            }
        });
    }

    public void onBleHandShakeResponse(String stringBuilder, boolean canBleInteract) {
        // Stores the raw handshake text, with null stored as empty. getLinkHandShakeResponse
        // parses it later.
        SpUtil.put(MainApplication.getInstance(), "BLE_HANDSHAKE_RESPONSE", stringBuilder == null ? "" : stringBuilder);
    }

    /**
     * Moves to the mDNS stage and replaces the BLE-stage timers with a 15 s connect timeout.
     */
    public void onCreateGroupSuccess() {
        setState(STATE_CONNECT_MDNS);
        handler.removeMessages(MESSAGE_START_SCAN);
        handler.removeMessages(MESSAGE_BLUETOOTH_CONNECT);
        handler.removeMessages(MESSAGE_START_CONNECT_BLUETOOTH);
        handler.sendEmptyMessageDelayed(MESSAGE_CREATE_AP_SUCCESS, 15 * 1000);
    }

    /**
     * Re-arms one-time success and returns to DEFAULT, then schedules a reconnect check after 5 s.
     */
    public void onPxcDisConnect() {
        successNotified = false;
        setState(STATE_DEFAULT);
        scheduleReconnect(5000);
    }

    /**
     * The state becomes CONNECTED. Only Wi-Fi-transport clients are matched for success here.
     */
    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO info) {
        setState(STATE_CONNECTED);
        if (info != null) {
            boolean wifiTransport = info.isWifiTransportType();
            if (wifiTransport) {
                matchClientInfo(info);
            }
        }
    }

    //保存的ble连接信息
    public static class BleConnectDevice {
        public String mac;
        public String connectMac;
        public boolean isScanBefore = false;

        @Override
        public String toString() {
            return "BleConnectDevice{" +
                    "mac='" + mac + '\'' +
                    ", connectMac='" + connectMac + '\'' +
                    ", isScanBefore=" + isScanBefore +
                    '}';
        }
    }

    /**
     * Handshake fields filled by getLinkHandShakeResponse from the saved JSON.
     */
    public static class HandShakeResponse {
        public int supportFunction;
        public String channel;
        public String flavor;
        public String carConfig;
        public String carBrand;
        public String carModel;
        public String uuid;
        public int blesdk;

        public HandShakeResponse() {
        }

        @Override
        public String toString() {
            return "HandShakeResponse{" + "supportFunction=" + supportFunction
                    + ", channel='" + channel
                    + '\'' + ", flavor='"
                    + flavor + '\'' + ", carConfig='"
                    + carConfig + '\'' + ", carBrand='"
                    + carBrand + '\'' + ", carModel='"
                    + carModel + '\'' + ", uuid='"
                    + uuid + '\'' + ", blesdk=" + blesdk + '}';
        }
    }

    /**
     * isInnerScan defaults to false. Returning true stops the auto listener from starting its own
     * BLE connect.
     */
    public interface OnConnectResultListener {

        default void onMessage(int typeConnectMobileDevice, String message) {
            L.d("BleConnectHelper", "code = " + typeConnectMobileDevice + ",message = " + message);
        }

        default boolean isInnerScan() {
            return false;
        }


        void onSuccess();

        void onBlueToothConnect(String mac, String name);

        void onFail(int code, String message);

        void actionNeedCloseWifi();

        void actionNeedOpenWifi();
    }

    public interface OnReConnectActionListener {
        /**
         * 重连是否还在生效中
         */
        boolean isReconnecting();
    }

    /**
     * Starts its BLE-connect hook on any progress message while an attempt is running and no
     * manual reconnect is active. Success or failure calls stopBleConnect.
     */
    public abstract static class BleAutoConnectStateListener implements OnConnectResultListener {

        @Override
        public void onMessage(int typeConnectMobileDevice, String message) {
            BleConnectHelper helper = BleConnectHelper.get();
            L.d("BleConnectHelper", " ble connect state = " + helper.state + " listener = " + (helper.connectListener == null ? null : helper.connectListener.isInnerScan()));
            if ((helper.connectListener == null || !helper.connectListener.isInnerScan())
                    && helper.isInAutoConnectingState()
                    && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()
                    && helper.isLastConnectByBle()
                    && (helper.reConnectListener == null || !helper.reConnectListener.isReconnecting())) {
                startBleConnect();
            }
        }

        /**
         * Hook with no default behaviour, called by onMessage and listenAutoConnectState.
         */
        public void startBleConnect() {

        }

        public void stopBleConnect() {

        }

        @Override
        public void onSuccess() {
            stopBleConnect();
        }

        @Override
        public void onFail(int code, String message) {
            stopBleConnect();
        }

        @Override
        public void onBlueToothConnect(String mac, String name) {
        }

        @Override
        public void actionNeedCloseWifi() {

        }

        @Override
        public void actionNeedOpenWifi() {

        }
    }

    /**
     * Resets the throttle and posts the EventBus event right away. It then calls onFail on the
     * main thread for the given listener, which may differ from connectListener, and for the auto
     * listener.
     */
    private void notifyConnectError(OnConnectResultListener listener, int code, String message) {
        L.d("BleConnectHelper", "onConnectError code = " + code + ", message = " + message);
        lastConnectTime = 0;
        EventBus.getDefault().post(new EventConnectError(code, message));
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != listener) {
                listener.onFail(code, message);
            }
            if (null != autoConnectListener) {
                autoConnectListener.onFail(code, message);
            }
        });
    }


    /**
     * Cancels any pending run and schedules one, so resumes arriving close together collapse into
     * one check. It does nothing unless the last connection was BLE and PXC is idle.
     */
    private void scheduleReconnect(long delayMillis) {
        if (isLastConnectByBle() && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(reConnectRunnable);
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(reConnectRunnable, (int) delayMillis);
        }
    }

    /**
     * A "bm" containing "ftpair" sets the protocol MTU to 200, otherwise it is 23. The method then
     * stops scanning, records the device, swaps to the 30 s timeout and enters BLE_INTERACT.
     */
    private void handleDeviceConnected(IDevice device) {
        L.cd("BleConnectHelper", "onDeviceConnected()  device == " + device);
        if (mapUrl != null) {
            String ble_mac = mapUrl.get("bm");
            L.d("BleConnectHelper", "onDeviceConnected()  ble_mac == " + ble_mac);
            if (ble_mac != null) {
                boolean needPairing = ble_mac.contains("ftpair");
                BleRespBridge.getImpl().setProtocolMtu(needPairing ? 200 : 23);
            }
        }
        BleDispatcher.get().stopScan();
        currentDevice = parseBleDevice(device, false);
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            // Marks the hud-BLE flag only when PXC was not already connecting.
            SpUtil.put(MainApplication.getInstance(), "is_last_connect_by_hud_ble", true);
        }
        handler.removeMessages(MESSAGE_START_SCAN);
        handler.removeMessages(MESSAGE_START_CONNECT_BLUETOOTH);
        handler.sendEmptyMessageDelayed(MESSAGE_BLUETOOTH_CONNECT, 30 * 1000);
        setState(STATE_BLE_INTERACT);
        notifyMessage(MESSAGE_BLUETOOTH_CONNECT, "device connected");
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (connectListener != null) {
                connectListener.onBlueToothConnect(device.address, device.name);
            }
        });
    }

    /**
     * Set whenever this class drops the HUD link itself.
     */
    private long lastSelfDisconnectTime;

    /**
     * Disconnects within 200 ms of a self-disconnect are ignored. For example, a callback 150 ms
     * later is skipped, while one 300 ms later clears AP info for idle BLE connections, rescans
     * for 60 s and releases the data controller.
     */
    private void handleDeviceDisconnected(IDevice device, int code) {
        L.d("BleConnectHelper", "onDeviceDisconnected() code ==  " + code + ", device = " + device);
        if ((System.currentTimeMillis() - lastSelfDisconnectTime) <= 200) {
            L.e("BleConnectHelper","skip execute ble action when disconnect by self");
            return;
        }
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!pxcForCar.isConnecting() && isLastConnectByBle()) {
            WifiHotspotUtils.clearApInfo();
        }
        BleDispatcher.get().startUIScan(60*1000);
        BleDataController.get().release();
    }

    /**
     * Connects only to devices that match known data, are not refused, and arrive while no mDNS
     * device is refused. Any other HUD link is dropped first.
     */
    private void handleScanDevice(IDevice device, boolean isLog) {
        //解析广播包
        BleConnectDevice scanDevice = parseBleDevice(device, true);
        if (!scanDevice.isScanBefore || isInRefuseList(scanDevice) || MDNSClient.getInstance().hasRefuseDevice()) {
            //未匹配到或在拒绝列表中 跳过
            return;
        }

        IDevice connectedDevice = BleDispatcher.get().getHudConnectedDevice();
        if (connectedDevice != null) {
            L.e("BleConnectHelper", "already connect device " + connectedDevice.address);
            //发连接前先断开
            BleDispatcher.get().disconnectHudDevice(true);
            lastSelfDisconnectTime = System.currentTimeMillis();
        }
        IDevice connectingDevice = BleDispatcher.get().getHudConnectingDevice();
        // A repeat scan hit for the device already being connected only updates the state.
        if (connectingDevice != null && connectingDevice.equals(device)) {
            L.e("BleConnectHelper", "already connecting device " + connectingDevice.address);
            setState(STATE_CONNECT_BLE);
            return;
        }
        setState(STATE_CONNECT_BLE);
        notifyMessage(MESSAGE_START_CONNECT_BLUETOOTH, "start connect");
        //连接前按bm设置配对配置
        setPairingConfig(mapUrl);
        BleDispatcher.get().connectHudDevice(device);
        handler.removeMessages(MESSAGE_START_CONNECT_BLUETOOTH);
        // The 15 s timer is armed once, so repeated scan hits don't push it back.
        if (!handler.hasMessages(MESSAGE_START_SCAN)) {
            handler.sendEmptyMessageDelayed(MESSAGE_START_SCAN, 15 * 1000);
        }
    }

    /**
     * Goes to DEFAULT rather than FAIL, so a later attempt can set any state.
     */
    private void handleScanError(String message) {
        L.d("BleConnectHelper", "onScanError() " + message);
        setState(BleConnectHelper.STATE_DEFAULT);
        notifyConnectError(this.connectListener, CONNECT_ERROR_BLUETOOTH_CONNECT_FAIL, message);
    }

    /**
     * Only reports the scan start. No timer is armed here.
     */
    private void handleStartScan() {
        notifyMessage(MESSAGE_START_SCAN, "start scan");
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BleConnectState {
    }
}
