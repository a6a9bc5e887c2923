/*
 * Drives a Bluetooth link to a head unit whose address was stored with setMAC_ADDRESS. It scans
 * for that address, bonds the device, then connects the A2DP and headset profiles through
 * reflection, with a bounded retry. One broadcast receiver drives the flow: discovery-finished
 * events restart the scan up to a cap, a matching found event stops the scan and starts bonding,
 * and bond or ACL events trigger profile connection and listener notifications. Scan restarts and
 * connect results pass through a main-looper handler, which looks the manager up again through
 * EcManager on each message. init must run before a scan so that the handler and receiver exist,
 * and release removes both.
 */
package net.fennora.sytaren.ec.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ReceiverUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.sdk_communication.SDP.SdpBluetoothUtil;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class BluetoothConnectManager implements IBluetoothConnectManager {

    private static final String TAG = "BluetoothConnectManager";

    /** Handler message codes */
    private static final int BLUETOOTH_RESTART_SCAN = 1;
    private static final int BLUETOOTH_STOP_SCAN = 2;
    private static final int BLUETOOTH_INITIATIVE_CONNECT = 3;
    /**
     * Posted 500 ms after a reflective connect call, carrying that call's Boolean result in obj.
     */
    private static final int BLUETOOTH_SE_CONNECT_RESULT = 5;
    /**
     * Each time this runs while connectRetryCount is below 4, it makes one more profile connect
     * attempt.
     */
    private static final int BLUETOOTH_END_RETRY_CONNECT = 6;
    /**
     * Sent 300 ms after a restart request, so that the cancelled discovery can wind down before a
     * new one begins.
     */
    private static final int BLUETOOTH_START_SCAN = 7;

    public static final int DEFAULT_VALUE = 0;
    protected int STOP_BT_CONNECT = 4;

    /**
     * Created and registered once in init and nulled in release, so a non-null value marks an
     * active registration.
     */
    private Receiver bluetoothReceiver;
    /**
     * Static, so it is shared by every instance; adds, removes and most notifications lock on the
     * list itself.
     */
    private final static List<BluetoothConnectStatusCallback> statusCallbacks = new ArrayList<>();

    /**
     * Bound to the main looper in init and nulled in release; the receiver checks it before
     * posting scan restarts.
     */
    private BlueToothHandler bluetoothHandler;
    /*-----------------------------------------车机回连指定蓝牙目标设备start----------------------------------------*/
    private BluetoothDevice targetDevice;
    /**
     * Holds one listener at a time; the request callbacks read it when they run on the main
     * thread, not when they are posted.
     */
    private BluetoothEventCallback eventCallback;
    /**
     * Counts discovery restarts since setTargetDevice; restarts stop at 26, and finding the target
     * jumps it straight to 26.
     */
    private int scanCount;
    /**
     * 车机回连指定蓝牙重试次数
     */
    private int connectRetryCount;
    /**
     * Matched by exact, case-sensitive equals against found device addresses; while null, no found
     * device counts as the target.
     */
    private String macAddress;

    /*-----------------------------------------车机回连指定蓝牙目标设备end------------------------------------------*/

    @Override
    public int checkConnect2EcWithBluetooth() {
        // Delegates entirely to SdpBluetoothUtil; no scan, retry or callback state here is
        // touched.
        return SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo();
    }

    @Override
    public void setBluetoothConnectStatusCallback (BluetoothConnectStatusCallback callback) {
        // Passing null clears every listener; a non-null listener is added once, with duplicates
        // detected through the list's equals-based contains.
        synchronized (statusCallbacks) {
            if(callback != null) {
                if(!statusCallbacks.contains(callback)) {
                    statusCallbacks.add(callback);
                }
            } else {
                statusCallbacks.clear();
            }
        }
    }

    @Override
    public void removeBluetoothConnectStatusCallback(BluetoothConnectStatusCallback callback) {
        // Removing a listener that was never added leaves the list unchanged.
        synchronized (statusCallbacks) {
            statusCallbacks.remove(callback);
        }
    }

    @Override
    public int connect2EcWithBluetooth(BluetoothDevice bluetoothDevice) {
        return SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo(bluetoothDevice);
    }

    /**
     * Unlike the other notifiers, this loop runs without locking the list and skips null entries.
     */
    static void notifyFoundTargetDevice(BluetoothConnectManager manager, BluetoothDevice bluetoothDevice) {
        for (BluetoothConnectStatusCallback callback : statusCallbacks) {
            if (callback != null) {
                callback.onFoundTargetDevice(bluetoothDevice);
            }
        }
    }

    /**
     * A bonded device goes straight to profile connection; otherwise createBond starts pairing,
     * and the receiver's bond-state branch connects the profiles once the target reports
     * BOND_BONDED.
     */
    static void bondDevice(BluetoothConnectManager manager, BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            L.d(TAG, "bondDevice Device already bonded, connect it");
            manager.connectProfiles(device);
        } else {
            device.createBond();    // 如果传入的device是在搜索列表中获取的，则需要正常开启配对逻辑
        }
    }

    static void notifyDeviceDisconnected(BluetoothConnectManager manager, BluetoothDevice bluetoothDevice) {
        synchronized (statusCallbacks) {
            for (BluetoothConnectStatusCallback callback : statusCallbacks) {
                callback.onBluetoothDeviceDisconnect(bluetoothDevice);
            }
        }
    }

    /**
     * The receiver calls this with true on STATE_ON and with false on STATE_TURNING_OFF.
     */
    static void notifyBluetoothStatusChanged(BluetoothConnectManager manager, boolean isEnabled) {
        synchronized (statusCallbacks) {
            for (BluetoothConnectStatusCallback callback : statusCallbacks) {
                callback.onBluetoothStatusChanged(isEnabled);
            }
        }
    }

    /**
     * Reached only through onBondStateChanged, which posts it to the main thread.
     */
    private void notifyDeviceConnected(BluetoothDevice bluetoothDevice) {
        synchronized (statusCallbacks) {
            for (BluetoothConnectStatusCallback callback : statusCallbacks) {
                callback.onBluetoothDeviceConnected(bluetoothDevice);
            }
        }
    }

    /**
     * Resetting both counters gives a new target a full set of 26 scan restarts and 4 connect
     * retries.
     */
    public void setTargetDevice(BluetoothDevice bluetoothDevice) {
        scanCount = 0;
        connectRetryCount = 0;
        this.targetDevice = bluetoothDevice;
    }

    /**
     * Only stores the address for matching; scanning must be started separately.
     */
    public void setMAC_ADDRESS(String MAC_ADDRESS) {
        this.macAddress = MAC_ADDRESS;
        L.d(TAG, "setMAC_ADDRESS() MAC_ADDRESS:" + macAddress);
    }

    public String getMAC_ADDRESS() {
        return this.macAddress;
    }

    /**
     * One listener is made per profile request, so each connectProfiles call yields up to two
     * result messages, one for A2DP and one for the headset.
     */
    private static class ConnectBluetoothProfile implements BluetoothProfile.ServiceListener {
        private final BluetoothAdapter adapter;
        private final BluetoothDevice device;
        private final BlueToothHandler handler;

        public ConnectBluetoothProfile(BluetoothDevice device, BluetoothAdapter adapter, BlueToothHandler handler) {
            this.device = device;
            this.adapter = adapter;
            this.handler = handler;
        }

        @SuppressWarnings("JavaReflectionMemberAccess")
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            L.d(TAG, "connect onServiceConnected proxy: " + proxy);
            // Stays null for any other profile; the handler then ignores the message, because null
            // is not a Boolean.
            Object result = null;
            try {
                switch (profile) {
                    case BluetoothProfile.HEADSET:
                        BluetoothHeadset headset = (BluetoothHeadset) proxy;
                        // The hidden connect method is looked up on the proxy's runtime class; if
                        // the lookup or invoke throws, the catch logs it and no result message is
                        // sent, so no retry is scheduled.
                        Method connect = headset.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                        connect.setAccessible(true);
                        result = connect.invoke(headset, device);
                        break;
                    case BluetoothProfile.A2DP:
                        BluetoothA2dp a2dp = (BluetoothA2dp) proxy;
                        Method connectA2dp = a2dp.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                        connectA2dp.setAccessible(true);
                        result = connectA2dp.invoke(a2dp, device);
                        break;
                }

                Message message = handler.obtainMessage(BLUETOOTH_SE_CONNECT_RESULT);
                message.obj = result;
                handler.sendMessageDelayed(message, 500);
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                // Runs whether or not the connect succeeded, so each proxy is closed after one
                // connect call.
                if (adapter != null) {
                    adapter.closeProfileProxy(profile, proxy);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int i) {
            L.d(TAG, "connect onServiceDisconnected");
        }
    }

    /**
     * The handler is static and resolves the manager from EcManager on every message; if the
     * registered manager is not this class, the message is dropped.
     */
    private static class BlueToothHandler extends Handler {

        public BlueToothHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IBluetoothConnectManager ecManager = EcManager.getBluetoothConnectManager();
            BluetoothConnectManager manager = null;
            if (ecManager instanceof BluetoothConnectManager) {
                manager = (BluetoothConnectManager) ecManager;
            }
            L.d(TAG, "msg:" + msg.arg1 + ", manager = " + manager);
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case BLUETOOTH_RESTART_SCAN:
                    // A restart cancels discovery now and starts it again 300 ms later.
                    manager.stopBtScan();
                    sendEmptyMessageDelayed(BLUETOOTH_START_SCAN, 300);
                    break;
                case BLUETOOTH_INITIATIVE_CONNECT:
                    if (manager.targetDevice != null) {
                        manager.connectProfiles(manager.targetDevice);
                    }
                    break;
                case BLUETOOTH_STOP_SCAN:
                    manager.stopBtScan();
                    break;
                case BLUETOOTH_START_SCAN:
                    manager.startBtScan();
                    break;
                case BLUETOOTH_SE_CONNECT_RESULT:
                    // Example: A2DP reports false and the headset reports true. If the false
                    // result is handled first, its retry is then removed by the true result; if
                    // the true result comes first, it removes the queued false result. Either way
                    // no retry runs.
                    Object result = msg.obj;
                    if (result instanceof Boolean) {
                        L.d(TAG, "connect result = " + result);
                        removeMessages(BLUETOOTH_END_RETRY_CONNECT);
                        boolean success = (boolean) result;
                        if (success) {
                            removeMessages(BLUETOOTH_SE_CONNECT_RESULT);
                        } else {
                            // This reschedules the retry after the earlier one was removed above,
                            // so two false results produce one retry.
                            sendEmptyMessageDelayed(BLUETOOTH_END_RETRY_CONNECT, 500);
                        }
                    }
                    break;
                case BLUETOOTH_END_RETRY_CONNECT:
                    // connectRetryCount is reset only by setTargetDevice, so it caps retries at
                    // four for each target that is set.
                    if (manager.connectRetryCount < 4) {
                        manager.connectRetryCount++;
                        manager.connectProfiles(manager.targetDevice);
                    }
                    break;
            }
        }
    }

    /**
     * The receiver is an inner class so that it can read and update the manager's target, address
     * and scan counter directly.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            printExtra(intent);
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // Example: at scanCount 25, it becomes 26 and one last restart is sent; at 26,
                    // the finish event ends the loop.
                    if (bluetoothHandler != null && scanCount < 26) {
                        scanCount++;
                        bluetoothHandler.sendEmptyMessage(BLUETOOTH_RESTART_SCAN);
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND: {
                    final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothDevice == null) {
                        return;
                    }
                    final String deviceHardwareAddress = bluetoothDevice.getAddress();
                    L.c(TAG, "MAC_ADDRESS:" + macAddress + "    deviceHardwareAddress:" + deviceHardwareAddress);
                    if (macAddress != null && macAddress.equals(deviceHardwareAddress)) {
                        targetDevice = bluetoothDevice;
                        // Setting 26 here keeps the finish event caused by cancelDiscovery from
                        // restarting the scan; listeners learn of the device before bonding
                        // starts.
                        scanCount = 26;
                        notifyFoundTargetDevice(BluetoothConnectManager.this, bluetoothDevice);
                        bondDevice(BluetoothConnectManager.this, targetDevice);
                        BluetoothAdapter defaultBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
                        if (defaultBluetoothAdapter != null) {
                            // Discovery stops once the target is found. The finish event this
                            // produces no longer restarts the scan.
                            defaultBluetoothAdapter.cancelDiscovery();
                        }
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    if (statusCallbacks != null) {
                        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        // STATE_OFF and STATE_TURNING_ON send no notification.
                        if (bluetoothState == BluetoothAdapter.STATE_ON) {
                            notifyBluetoothStatusChanged(BluetoothConnectManager.this, true);
                        } else if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
                            notifyBluetoothStatusChanged(BluetoothConnectManager.this, false);
                        }
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    // Address comparison here ignores case, unlike the found-device match, and the
                    // connect decision reads the device's current bond state rather than the
                    // extra.
                    if (targetDevice != null && device != null && device.getAddress().equalsIgnoreCase(targetDevice.getAddress())) {
                        L.c(TAG, "ACTION_BOND_STATE_CHANGED name is " + device.getName() + "bondState = " + device.getBondState());
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            connectProfiles(device);
                        }
                    }

                    // This runs for any device, not just the target, so listeners hear of every
                    // device that reaches BOND_BONDED.
                    onBondStateChanged(device, bondState);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED: {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothDevice != null) {
                        L.c(TAG, "device:" + bluetoothDevice.getAddress()
                                + "   deviceName:" + bluetoothDevice.getName());
                        // On Android 12 and later, a missing BLUETOOTH_CONNECT permission ends
                        // handling before any listener is told.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                !PermissionCheck.checkPermissionGrant("android.permission.BLUETOOTH_CONNECT")) {
                            L.e(TAG, "onReceive CONNECTED not has bluetooth connect permission");
                            return;
                        }
                        // An ACL connection counts as connected only when the device is already
                        // bonded.
                        onBondStateChanged(bluetoothDevice, bluetoothDevice.getBondState());
                    }

                    break;
                }
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bluetoothDevice != null) {
                        notifyDeviceDisconnected(BluetoothConnectManager.this, bluetoothDevice);
                        // Listeners hear of every disconnect, but the target is cleared only when
                        // its address equals the stored MAC.
                        if (macAddress != null && macAddress.equals(bluetoothDevice.getAddress())) {
                            targetDevice = null;
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * Both proxy requests are asynchronous; the actual connect runs later in
     * ConnectBluetoothProfile.onServiceConnected for each profile.
     */
    private void connectProfiles(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothUtil.getDefaultBluetoothAdapter();
        Application mApplication = MainApplication.getInstance();
        if (adapter == null) {
            L.e(TAG, "getDefaultBluetoothAdapter null");
            return;
        }
        adapter.getProfileProxy(mApplication, new ConnectBluetoothProfile(device, adapter, bluetoothHandler), BluetoothProfile.A2DP);
        adapter.getProfileProxy(mApplication, new ConnectBluetoothProfile(device, adapter, bluetoothHandler), BluetoothProfile.HEADSET);
    }

    private void onBondStateChanged(BluetoothDevice device, int bondState) {
        if (device != null && bondState == BluetoothDevice.BOND_BONDED) {
            // Listeners get the connected notice 120 ms later on the main thread, and only for
            // BOND_BONDED.
            CBThreadPoolExecutor.runOnMainThread(() -> notifyDeviceConnected(device), 120);
        }
    }

    /**
     * The handler is replaced on every call, while the receiver is registered only once;
     * DISCOVERY_STARTED has no case in the receiver, so it is only logged.
     */
    public void init() {
        bluetoothHandler = new BlueToothHandler(Looper.getMainLooper());
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new Receiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            ReceiverUtils.registerReceiver(MainApplication.getInstance(), bluetoothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void release() {
        if(bluetoothReceiver != null) {
            MainApplication.getInstance().unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        if(bluetoothHandler != null) {
            // Dropping all pending messages stops any queued scan restart or connect retry from
            // running after release.
            bluetoothHandler.removeCallbacksAndMessages(null);
            bluetoothHandler = null;
        }
    }

    public void callbackRequestBluetoothEnable(String carBLuetoothMac) {
        L.d(TAG, "callbackRequestBluetoothEnable() carBtName:" + carBLuetoothMac + ", mEventCallback: " + eventCallback);
        // The lambda reads eventCallback when it runs, so a callback set or cleared in the
        // meantime is the one used.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (eventCallback != null) {
                eventCallback.onReceiveRequestBluetoothEnable(carBLuetoothMac);
            }
        });
    }

    public void callbackRequestBluetoothPermission(String carBLuetoothMac) {
        L.d(TAG, "callbackRequestBluetoothPermission() carBtName:" + carBLuetoothMac + ", mEventCallback: " + eventCallback);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (eventCallback != null) {
                eventCallback.onReceiveRequestBluetoothPermission(carBLuetoothMac);
            }
        });
    }

    public void onReceiveBluetoothIsConnected(boolean isConnect) {
        L.d(TAG, "callbackRequestBluetoothIsConnected isConnect:" + isConnect + ", mEventCallback: " + eventCallback);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (eventCallback != null) {
                eventCallback.onReceiveBluetoothIsConnected(isConnect);
            }
        });
    }

    @Override
    public void setBluetoothEventCallback(BluetoothEventCallback callback) {
        eventCallback = callback;
    }

    public void startBtScan() {
        // On Android 12 and later, the scan needs BLUETOOTH_CONNECT, and discovery starts only
        // while the adapter is enabled.
        String[] permissions = PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionCheck.checkPermissionGrant(MainApplication.getInstance(), permissions)) {
            L.e(TAG, "startBtScan BLUETOOTH_CONNECT is not get");
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
        if (bluetoothAdapter == null) {
            L.e(TAG, "connectBlueTooth() bluetoothAdapter is null");
            return;
        }
        boolean enable = bluetoothAdapter.isEnabled();
        if (enable) {
            // The restart loop continues only through the receiver's DISCOVERY_FINISHED handling
            // of this discovery.
            bluetoothAdapter.startDiscovery();
        } else {
            L.e(TAG, "connectBlueTooth() bluetoothAdapter not enable");
        }
    }

    public void stopBtScan() {
        String[] permissions = PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BLUETOOTH_CONNECT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionCheck.checkPermissionGrant(MainApplication.getInstance(), permissions)) {
            L.e(TAG, "stopBtScan BLUETOOTH_CONNECT is not get");
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
        if (bluetoothAdapter == null) {
            L.e(TAG, "connectBlueTooth() bluetoothAdapter is null");
            return;
        }

        boolean enable = bluetoothAdapter.isEnabled();
        if (enable) {
            // Cancelling an active discovery produces a finish event, and the receiver may answer
            // it with another restart while scanCount is below 26.
            bluetoothAdapter.cancelDiscovery();
        } else {
            L.e(TAG, "connectBlueTooth() bluetoothAdapter not enable");
        }
    }

    private void printExtra(Intent intent) {
        L.d(TAG, "printExtra() action：" + intent.getAction());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && !keys.isEmpty()) {
                for (String key : keys) {
                    Object value = bundle.get(key);
                    if (value instanceof BluetoothDevice) {
                        // BluetoothDevice values are logged through BluetoothUtil.toStr; all other
                        // values use their plain string form.
                        L.d(TAG, "key:" + key + ", value:" + BluetoothUtil.toStr((BluetoothDevice) value));
                    } else {
                        L.d(TAG, "key:" + key + ", value:" + value);
                    }
                }
            }
        }
    }

}
