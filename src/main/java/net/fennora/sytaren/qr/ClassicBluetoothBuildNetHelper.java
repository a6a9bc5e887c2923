/*
 * Runs one classic-Bluetooth attempt to set up a network link. It scans for a target MAC, then
 * moves through device found, Bluetooth connected and PXC connected. At each stage it arms a
 * timeout on the main-thread handler and removes it when the next stage arrives. A scan,
 * Bluetooth-connect or PXC timeout dismisses loading and reports failure code 2, 3 or 4 to the
 * single listener. The singleton shares macAddress, connectState and retryCount between the
 * handler, the Bluetooth callbacks and the SDP callback. setConnectStart must come before
 * autoConnectClassicBluetooth.
 */
package net.fennora.sytaren.qr;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SdpApManager;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.bluetooth.BluetoothConnectManager;
import net.fennora.sytaren.ec.bluetooth.BluetoothConnectStatusCallback;
import net.fennora.sytaren.ec.bluetooth.IBluetoothConnectManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SDP.SdpBluetoothUtil;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WifiHotspotUtils;

/**
 * 蓝牙经典协议建立网络的辅助类
 */
public class ClassicBluetoothBuildNetHelper implements BluetoothConnectStatusCallback {
    /** scan bluetooth */
    public static final int MESSAGE_BLUETOOTH_SCAN_TIME_OUT = 2;
    /** connect bluetooth */
    public static final int MESSAGE_BLUETOOTH_CONNECT_TIME_OUT = 3;
    /** build pxc connection */
    public static final int MESSAGE_PXC_CONNECT_TIME_OUT = 4;

    /**
     * Created lazily by getInstance, so the constructor registers the SDP state callback only once
     * per process.
     */
    private static ClassicBluetoothBuildNetHelper instance;
    /**
     * Target of the current attempt. cancelAll sets it to null, after which
     * onBluetoothDeviceConnected drops connections and onFoundTargetDevice arms no connect
     * timeout.
     */
    private String macAddress;
    private OnConnectResultListener listener;
    /**
     * Budget for message-6 rebuild passes, 10 s apart. Case 5 resets it to 60, so one retry loop
     * runs for at most about 600 s.
     */
    private int retryCount = 30;
    /**
     * 0   初始化
     * 1   开启蓝牙扫描
     * 2   found target device
     * 3   连接上蓝牙
     * 4   interact group
     * 5   join group success
     * 6   PXC connected
     * 7   create ap fail
     **/
    private int connectState = 0;

    /**
     * Handles loading, timeout and retry messages on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.d("ClassicBluetoothBuildNetHelper", "handleMessage:" + msg.what);
            // Fetched for every message because the scan and connect timeout cases stop the scan
            // on it.
            IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
            switch (msg.what) {
                // obj carries the loading type: 1 from the scan start and 2 from waitConnectOut. A
                // non-Integer obj shows nothing.
                case -1:
                    L.d("ClassicBluetoothBuildNetHelper", "message show loading  obj = " + msg.obj);
                    if (msg.obj instanceof Integer) {
                        notifyShowLoading((Integer) msg.obj);
                    }
                    break;
                case -2:
                    L.d("ClassicBluetoothBuildNetHelper", "message dismiss loading ");
                    notifyDismissLoading();
                    break;
                // Message -2 is only queued here, so the listener's onSuccess runs before
                // dismissLoading. The failure cases below follow the same order.
                case 1://connect success
                    L.d("ClassicBluetoothBuildNetHelper", "connect success!");
                    sendEmptyMessage(-2);
                    notifySuccess();
                    break;
                case MESSAGE_BLUETOOTH_SCAN_TIME_OUT://bluetooth scan timeout
                    L.d("ClassicBluetoothBuildNetHelper", "bluetooth scan timeOut!");
                    // The scan is stopped only when the manager is the concrete
                    // BluetoothConnectManager; other implementations just get the failure report.
                    if (bluetoothConnectManager instanceof BluetoothConnectManager) {
                        ((BluetoothConnectManager)bluetoothConnectManager).stopBtScan();
                    }
                    sendEmptyMessage(-2);
                    notifyFail(2, "未扫到蓝牙");
                    break;
                case MESSAGE_BLUETOOTH_CONNECT_TIME_OUT://bluetooth connect timeout
                    L.d("ClassicBluetoothBuildNetHelper", "bluetooth connect timeOut!");
                    if (bluetoothConnectManager instanceof BluetoothConnectManager) {
                        ((BluetoothConnectManager)bluetoothConnectManager).stopBtScan();
                    }
                    sendEmptyMessage(-2);
                    notifyFail(3, "未连上蓝牙");
                    break;
                case MESSAGE_PXC_CONNECT_TIME_OUT://pxc connect timeout
                    L.d("ClassicBluetoothBuildNetHelper", "connect timeOut!");
                    sendEmptyMessage(-2);
                    notifyFail(4, "连接失败");
                    break;
                // Reconnect wait in AP mode. While ClientVerify's refuse list is non-empty it
                // re-checks every 10 s. Once the list is empty it resets the budget to 60 and
                // starts the message-6 loop 10 s later. Leaving AP mode ends the wait.
                case 5:
                    if (SdpApManager.getInstance().isApType()) {
                        if (ClientVerify.refuseListIsEmpty()) {
                            L.d("ClassicBluetoothBuildNetHelper", "retry connect spp");
                            retryCount = 60;
                            sendEmptyMessageDelayed(6, 10_000);
                        } else {
                            L.d("ClassicBluetoothBuildNetHelper", "wait reconnect is ApType");
                            sendEmptyMessageDelayed(5, 10_000);
                        }
                    } else {
                        L.d("ClassicBluetoothBuildNetHelper", "wait reconnect is not ApType, looper out");
                    }
                    break;
                case 6:
                    // Each pass rebuilds and spends one unit of budget. The loop stops when AP
                    // mode ends, the budget reaches 0 or PXC is already connecting. Starting from
                    // 60 this gives up to 60 passes.
                    if (SdpApManager.getInstance().isApType() && retryCount > 0
                            && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                        retryBuildNet();
                        retryCount--;
                        sendEmptyMessageDelayed(6, 10_000);

                        L.d("ClassicBluetoothBuildNetHelper", "retry connect spp. retryCount = " + retryCount);
                    } else {
                        L.d("ClassicBluetoothBuildNetHelper", "retry connect spp looper out!");
                    }
                    break;
            }
        }
    };

    public interface OnConnectResultListener {
        void showLoading(int time);
        void dismissLoading();
        void onSuccess();
        void onFail(int code, String message);
        void onFoundTargetDevice(String macAddress);
        void onBluetoothConnected();
    }

    private void notifyShowLoading(int time) {
        if (listener != null) {
            listener.showLoading(time);
        }
    }

    private void notifyDismissLoading() {
        if (listener != null) {
            listener.dismissLoading();
        }
    }

    private void notifySuccess() {
        L.d("ClassicBluetoothBuildNetHelper", "showSuccess");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFail(int code, String message) {
        L.d("ClassicBluetoothBuildNetHelper", "showFail code: " + code + ", msg: " + message);
        if (listener != null) {
            listener.onFail(code, message);
        }
    }

    /**
     * Maps SDP events onto connectState: join success gives 5 and AP creation failure gives 7.
     * Interaction gives 4 only when the state is not already 5, 6 or 7, so a late interaction
     * event cannot move the state backwards.
     */
    private ClassicBluetoothBuildNetHelper() {
        SdpApManager.getInstance().setCallback(new SdpApManager.OnSdpStateCallback() {
            @Override
            public void joinGroupSuccess() {
                connectState = 5;
                L.d("ClassicBluetoothBuildNetHelper", "onSdpSuccess");
            }

            @Override
            public void onCreateApFail(int code) {
                connectState = 7;
                L.d("ClassicBluetoothBuildNetHelper", "onSdpFail");
            }

            @Override
            public void onInteractGroup() {
                if (connectState != 5 && connectState != 6 && connectState != 7) {
                    connectState = 4;
                    L.d("ClassicBluetoothBuildNetHelper", "onInteractGroup");
                }
            }
        });
    }

    public static ClassicBluetoothBuildNetHelper getInstance() {
        if (instance == null) {
            synchronized (ClassicBluetoothBuildNetHelper.class) {
                if (instance == null) {
                    instance = new ClassicBluetoothBuildNetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Drops every pending loading, timeout and retry message and forgets the target. The Bluetooth
     * status callback stays registered, but with macAddress null later connection events are
     * ignored.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
        macAddress = null;
        connectState = 0;
        L.d("ClassicBluetoothBuildNetHelper", "cancelAll");
    }

    public void autoConnectClassicBluetooth(String macAddress) {
        this.macAddress = macAddress;
        // An already-connected target skips scanning: it enters AP mode, starts AP info with
        // cancelAndRetry, arms the PXC wait 500 ms later and reports Bluetooth connected at once.
        boolean isConnected = BluetoothAutoLinkHelper.getInstance().isGoalDeviceConnect(macAddress);
        WifiHotspotUtils.initCreateApType();
        L.d("ClassicBluetoothBuildNetHelper", "autoConnectClassicBluetooth isConnected:" + isConnected + " mac:"+ macAddress);
        if (isConnected) {
            SdpApManager.getInstance().setApType(true);
            WifiHotspotUtils.initCreateApInfo(SdpBluetoothUtil::cancelAndRetry);
            CBThreadPoolExecutor.runOnMainThread(this::waitConnectOut, 500);
            onBluetoothConnect();
            return;
        }
        connectState = 1;
        L.d("ClassicBluetoothBuildNetHelper", "waitScanTimeOut");
        // Loading type 1 marks the scan stage. The scan gets 20 s before message 2 reports failure
        // code 2.
        Message message = handler.obtainMessage(-1, 1);
        handler.sendMessage(message);
        handler.sendEmptyMessageDelayed(MESSAGE_BLUETOOTH_SCAN_TIME_OUT, 20_000);
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            L.d("ClassicBluetoothBuildNetHelper", "onReceiveRequestBluetoothPermission() bluetoothConnectManager:" + bluetoothConnectManager);
            ((BluetoothConnectManager) bluetoothConnectManager).stopBtScan();
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                bluetoothConnectManager.setBluetoothConnectStatusCallback(this);
                BluetoothConnectManager iBluetoothConnectManager = ((BluetoothConnectManager) bluetoothConnectManager);
                iBluetoothConnectManager.setMAC_ADDRESS(macAddress);
                iBluetoothConnectManager.setTargetDevice(null);
                iBluetoothConnectManager.startBtScan();
            }, 300);
        }
    }

    @Override
    public void onFoundTargetDevice(BluetoothDevice device) {
        L.d("ClassicBluetoothBuildNetHelper", "onFoundTargetDevice device:" + device + " mac:" + macAddress);
        // Ends the scan stage: its timeout is removed and the Bluetooth connection gets 15 s.
        connectState = 2;
        if (listener != null) {
            listener.onFoundTargetDevice(device.getAddress());
        }
        handler.removeMessages(MESSAGE_BLUETOOTH_SCAN_TIME_OUT);
        if (macAddress != null) {
            L.d("ClassicBluetoothBuildNetHelper", "waitBluetoothConnectOut");
            handler.sendEmptyMessageDelayed(MESSAGE_BLUETOOTH_CONNECT_TIME_OUT, 15_000);
        }
    }

    @Override
    public void onBluetoothDeviceConnected(BluetoothDevice device) {
        L.d("ClassicBluetoothBuildNetHelper", "onBluetoothDeviceConnected device:" + device + " mac:" + macAddress);
        // A null target means no attempt is active (never started, or cancelled), so the event is
        // dropped.
        if (macAddress == null) {
            return;
        }
        // Order: dismiss the scan loading, cancel the 15 s timeout, report connected, switch to AP
        // mode, then poll A2DP in the background and arm the 30 s PXC wait.
        handler.sendEmptyMessage(-2);
        handler.removeMessages(MESSAGE_BLUETOOTH_CONNECT_TIME_OUT);
        onBluetoothConnect();
        SdpApManager.getInstance().setApType(true);
        waitA2dpConnect();
        waitConnectOut();
    }

    @Override
    public void onBluetoothDeviceDisconnect(BluetoothDevice device) {

    }

    @Override
    public void onBluetoothStatusChanged(boolean open) {

    }

    public void onPxcConnect() {
        L.d("ClassicBluetoothBuildNetHelper", "onPxcConnect");
        // Clears all three timeouts so that a late one cannot report failure after success. It
        // then queues dismiss and success (message 1 queues another -2) and unregisters the
        // Bluetooth callback.
        connectState = 6;
        handler.removeMessages(MESSAGE_PXC_CONNECT_TIME_OUT);
        handler.removeMessages(MESSAGE_BLUETOOTH_CONNECT_TIME_OUT);
        handler.removeMessages(MESSAGE_BLUETOOTH_SCAN_TIME_OUT);
        handler.sendEmptyMessage(-2);
        handler.sendEmptyMessage(1);
        onBlueToothConnectFinish();
    }

    public void onPxcDisconnect() {
        // Always resets the state; only in AP mode does it start the case-5 reconnect wait.
        connectState = 0;
        if (SdpApManager.getInstance().isApType()) {
            handler.sendEmptyMessage(5);
        }
    }

    public void onActivityResume() {
        // Starts the reconnect wait only if none is already queued (message 5 or 6) and PXC is not
        // connecting, so resuming never stacks two loops.
        if (SdpApManager.getInstance().isApType() && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()
                && !handler.hasMessages(5) && !handler.hasMessages(6)) {
            handler.sendEmptyMessage(5);
        }
    }

    public void onBluetoothConnect() {
        L.d("ClassicBluetoothBuildNetHelper", "onBluetoothConnect");
        // State 3 is also set on the already-connected path of autoConnectClassicBluetooth, where
        // it also calls this method.
        connectState = 3;
        if (listener != null) {
            listener.onBluetoothConnected();
        }
    }

    /**
     * when the connection ends, remove callback
     */
    public void onBlueToothConnectFinish() {
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        // Mirrors setConnectStart, which registers the callback only for the same concrete manager
        // type.
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            bluetoothConnectManager.removeBluetoothConnectStatusCallback(this);
        }
    }

    /**
     * call for waiting for final result(success or timeout).
     */
    public void waitConnectOut() {
        L.d("ClassicBluetoothBuildNetHelper", "waitConnectOut");
        // Loading type 2 appears after 150 ms. PXC gets 30 s before failure code 4 unless
        // onPxcConnect removes the timeout first.
        Message message = handler.obtainMessage(-1, 2);
        handler.sendMessageDelayed(message, 150);
        handler.sendEmptyMessageDelayed(MESSAGE_PXC_CONNECT_TIME_OUT, 30_000);
    }

    /**
     * receive start connect event
     * @param listener call listener method
     */
    public void setConnectStart(OnConnectResultListener listener) {
        // Replaces any earlier listener; every notify helper checks it for null.
        this.listener = listener;
        IBluetoothConnectManager bluetoothConnectManager = EcManager.getBluetoothConnectManager();
        if (bluetoothConnectManager instanceof BluetoothConnectManager) {
            bluetoothConnectManager.setBluetoothConnectStatusCallback(this);
        }
    }

    private void retryBuildNet() {
        // Both paths may run in one pass. AP info is restarted with cancelAndRetry if the target
        // is still Bluetooth-connected, and the phone-AP path runs if BleNetHelper holds a
        // previous AP SSID.
        if (BluetoothAutoLinkHelper.getInstance().isGoalDeviceConnect(macAddress)) {
            WifiHotspotUtils.initCreateApInfo(SdpBluetoothUtil::cancelAndRetry);
        }
        if (!TextUtils.isEmpty(BleNetHelper.get().getPreApSsid())) {
            BleNetHelper.get().buildNetUsePhoneAp();
        }
    }

    private void waitA2dpConnect() {
        // Runs on a pool thread and checks up to 9 times, sleeping 1 s after each miss. The first
        // check that sees A2DP or a headset connected starts AP info with
        // connectToBtAndGetWifiDirectInfo and stops. If none does, the 30 s PXC timeout ends the
        // attempt.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            int i = 9;
            while (i > 0) {
                //Determine whether A2DP is connected.
                if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    L.d("ClassicBluetoothBuildNetHelper", "A2dpConnect try times = " + i);
                    WifiHotspotUtils.initCreateApInfo(SdpBluetoothUtil::connectToBtAndGetWifiDirectInfo);
                    break;
                }
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException e) {
                    L.d("ClassicBluetoothBuildNetHelper", "waitA2dpConnect error!!!!");
                }
                // Only logged; it does not affect the loop.
                boolean isConnect = BluetoothAutoLinkHelper.getInstance().isGoalDeviceConnect(macAddress);
                L.d("ClassicBluetoothBuildNetHelper", "waitA2dpConnect times = " + i + ", isConnect = " + isConnect);
                i--;
            }
        });
    }
}
