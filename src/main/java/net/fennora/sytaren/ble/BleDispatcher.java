package net.fennora.sytaren.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.activate.sdk.LicenseCallback;
import net.fennora.sytaren.activate.sdk.LicenseManager;
import net.fennora.sytaren.activate.sdk.LicenseRequestData;
import net.fennora.sytaren.activate.sdk.LicenseType;
import net.fennora.sytaren.baidumap.BMapDataController;
import net.fennora.sytaren.ble.controller.BleDataController;
import net.fennora.sytaren.ble.listener.HudInfoCallback;
import net.fennora.sytaren.ble.listener.InterceptBluetoothStateListener;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.ble.listener.OnTPMSListener;
import net.fennora.sytaren.ble.listener.OnWrcConnectListener;
import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.bluetooth.BleService;
import net.fennora.sytaren.bluetooth.SupportType;
import net.fennora.sytaren.bluetooth.action.IBleAction;
import net.fennora.sytaren.bluetooth.action.IHudAction;
import net.fennora.sytaren.bluetooth.action.ITPMSAction;
import net.fennora.sytaren.bluetooth.action.IWrcAction;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.bluetooth.callback.IHudCallback;
import net.fennora.sytaren.bluetooth.callback.ITPMSCallback;
import net.fennora.sytaren.bluetooth.callback.IWrcCallback;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app side of BleService: binds it for the BLE accessories the app supports (HUD, WRC remote),
 * drives scan / connect / send through its actions and hands its callbacks, on the main thread, to
 * the registered listeners. HUD data goes through BleParser (to BleDataController) or, for a head unit
 * that builds its network over BLE, through BleBridge (bleNet); WRC keys to the key listener.
 * A HUD's licence is checked with the licence server (type BLE) and the result reported through
 * BleDataController.verifyResult.
 */
public class BleDispatcher {
    private static final String TAG = "BleDispatcher";

    /** WRC key codes (WrcNSManager passes them on with the key's action). */
    static final int KEY_WRC_CENTER = 0x10;
    static final int KEY_WRC_LEFT_UP = 0x11;
    static final int KEY_WRC_RIGHT_UP = 0x12;
    static final int KEY_WRC_LEFT_DOWN = 0x13;
    static final int KEY_WRC_RIGHT_DOWN = 0x14;
    static final int KEY_MINI_LEFT = 0x20;
    static final int KEY_MINI_RIGHT = 0x21;
    static final int KEY_MINI_CENTER = 0x22;

    /**
     * volatile so the double-checked get() never hands out a half-built instance.
     */
    private static volatile BleDispatcher sInstance;

    private Context appContext;
    /**
     * Accumulates across init calls in first-seen order, with no duplicates; only destroy empties
     * it.
     */
    private final List<SupportType.Type> supportTypes = new ArrayList<>();
    private boolean bound;
    private IHudAction hudAction;
    private IWrcAction wrcAction;
    private ITPMSAction tpmsAction;
    private final List<OnTPMSListener> tpmsListeners = new CopyOnWriteArrayList<>();
    private volatile ITPMSDevice tpmsConnectedDevice;

    private final List<OnHudConnectListener> hudListeners = new CopyOnWriteArrayList<>();
    private OnWrcConnectListener wrcConnectListener;
    private OnWrcKeyListener wrcKeyListener;
    private InterceptBluetoothStateListener bluetoothStateListener;

    private volatile IDevice hudConnectedDevice;
    private volatile IDevice hudConnectingDevice;
    private volatile IWrcDevice wrcConnectedDevice;
    /**
     * Starts false, so bonding requests are ignored until setBleNeedPairing(true).
     */
    private volatile boolean bleNeedPairing;
    /** Splits the HUD's notifications into packets and hands them to BleDataController. */
    private final BleParser parser = new BleParser();

    private BleDispatcher() {
        // The parser decides when HUD info may flow; its start and stop only flip the flags of the
        // navigation sources.
        parser.setHudInfoCallback(new HudInfoCallback() {
            @Override
            public void startSendHudInfo() {
                setCanSendHudInfo(true);
            }

            @Override
            public void stopSendHudInfo() {
                setCanSendHudInfo(false);
            }
        });
    }

    /**
     * Both sources can be enabled at once, and then both get the same flag; a disabled one is left
     * untouched.
     */
    private static void setCanSendHudInfo(boolean canSend) {
        if (NaviBridge.getImpl().enableNavi()) {
            NaviDataManager.get().setCanStartSendBleHudInfo(canSend);
        }
        if (NaviBridge.getImpl().enableBaidu()) {
            BMapDataController.get().setCanStartSendBleHudInfo(canSend);
        }
    }

    /**
     * Held in a field so every post and removeOnMainDelayRunnable refer to the same Runnable;
     * posting a new lambda each time would leave old timeouts unremovable.
     */
    private final Runnable scanTimeoutRunnable = this::stopScan;

    /** Follows the Bluetooth adapter for the BLE pages (InterceptBluetoothStateListener). */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the final ON and OFF states are reported; TURNING_ON, TURNING_OFF and a missing
            // extra (ERROR) are ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothStateChanged(true);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                onBluetoothStateChanged(false);
            }
        }
    };

    public static BleDispatcher get() {
        if (sInstance == null) {
            synchronized (BleDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new BleDispatcher();
                }
            }
        }
        return sInstance;
    }

    /** Binds BleService for the given accessory types; a type already bound is kept. */
    public synchronized void init(Context context, SupportType.Type... types) {
        if (context == null || types == null) {
            return;
        }
        boolean changed = false;
        for (SupportType.Type type : types) {
            if (type != null && !supportTypes.contains(type)) {
                supportTypes.add(type);
                changed = true;
            }
        }
        // Nothing is bound with no types, and an existing binding is kept when nothing was added.
        // An earlier failed bind is retried even without new types, because bound is still false.
        if (supportTypes.isEmpty() || (bound && !changed)) {
            return;
        }
        // Registered once per context; destroy unregisters it and clears appContext, so the next
        // init registers again. The application context keeps the singleton from holding an
        // Activity.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        if (bound) {
            appContext.unbindService(connection);
            bound = false;
        }
        ArrayList<String> names = new ArrayList<>();
        for (SupportType.Type type : supportTypes) {
            names.add(type.name());
        }
        Intent intent = new Intent(appContext, BleService.class);
        intent.putStringArrayListExtra(BleService.KEY_SUPPORT, names);
        // bindService can throw SecurityException; that counts as unbound and is reported like a
        // false return.
        try {
            bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            L.e(TAG, e);
            bound = false;
        }
        L.d(TAG, "init " + names + " bound:" + bound);
        // After a successful bind, the outcome is reported later from onServiceConnected.
        if (!bound) {
            notifyBindService(false);
        }
    }

    /**
     * Listeners are not cleared here, so they survive destroy and a later init. Unregistering a
     * receiver that is not registered throws IllegalArgumentException, which is only logged.
     */
    public synchronized void destroy() {
        if (appContext != null) {
            try {
                if (bound) {
                    appContext.unbindService(connection);
                }
                appContext.unregisterReceiver(bluetoothStateReceiver);
            } catch (IllegalArgumentException e) {
                L.e(TAG, e);
            }
            appContext = null;
        }
        bound = false;
        hudAction = null;
        wrcAction = null;
        tpmsAction = null;
        tpmsConnectedDevice = null;
        supportTypes.clear();
        hudConnectedDevice = null;
        hudConnectingDevice = null;
        wrcConnectedDevice = null;
        // Drops a pending scan timeout so it does not fire after teardown.
        CBThreadPoolExecutor.removeOnMainDelayRunnable(scanTimeoutRunnable);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IBleAction bleAction = IBleAction.Stub.asInterface(service);
            // A null binder interface or any RemoteException below is reported as a failed bind.
            boolean success = bleAction != null;
            if (success) {
                try {
                    hudAction = bleAction.getHudAction();
                    wrcAction = bleAction.getWrcAction();
                    if (hudAction != null) {
                        // Registering before reading the connected device means a connection made
                        // in between still arrives as a callback.
                        hudAction.registerHud(hudCallback);
                        hudConnectedDevice = hudAction.getConnectedDevice();
                    }
                    if (wrcAction != null) {
                        wrcAction.registerWrc(wrcCallback);
                        wrcConnectedDevice = wrcAction.getConnectedDevice();
                    }
                    tpmsAction = bleAction.getTPMSAction();
                    if (tpmsAction != null) {
                        tpmsAction.registerTPMS(tpmsCallback);
                        tpmsConnectedDevice = tpmsAction.getConnectedDevice();
                    }
                } catch (RemoteException e) {
                    L.e(TAG, e);
                    success = false;
                }
            }
            L.d(TAG, "onServiceConnected hud:" + hudAction + " wrc:" + wrcAction);
            notifyBindService(success);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.d(TAG, "onServiceDisconnected");
            hudAction = null;
            wrcAction = null;
            tpmsAction = null;
            hudConnectedDevice = null;
            hudConnectingDevice = null;
            wrcConnectedDevice = null;
            tpmsConnectedDevice = null;
        }
    };

    private void notifyBindService(boolean success) {
        // The listener is read once, so a concurrent setter cannot change which one gets this
        // event.
        InterceptBluetoothStateListener listener = bluetoothStateListener;
        if (listener != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> listener.onBindService(success));
        }
    }

    // region listeners
    public void setHudConnectListener(OnHudConnectListener listener) {
        // Duplicates are ignored. The copy-on-write list lets a listener remove itself while
        // forHud iterates.
        if (listener != null && !hudListeners.contains(listener)) {
            hudListeners.add(listener);
        }
    }

    public void removeHudConnectListener(OnHudConnectListener listener) {
        hudListeners.remove(listener);
    }

    public void setWrcConnectListener(OnWrcConnectListener listener) {
        // A single slot: a new listener replaces the old one, and null clears it.
        wrcConnectListener = listener;
    }

    public void setWrcKeyListener(OnWrcKeyListener listener) {
        wrcKeyListener = listener;
    }

    public void setInterceptBluetoothStateListener(InterceptBluetoothStateListener listener) {
        bluetoothStateListener = listener;
    }

    void onBluetoothStateChanged(boolean on) {
        InterceptBluetoothStateListener listener = bluetoothStateListener;
        if (listener != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> listener.onBluetoothStateChanged(on));
        }
    }
    // endregion

    // region scan / connect
    /** Scans (in the foreground) for every bound accessory type. */
    public void startUIScan() {
        // Drops the timeout of an earlier timed scan so it cannot stop this scan early.
        CBThreadPoolExecutor.removeOnMainDelayRunnable(scanTimeoutRunnable);
        try {
            if (hudAction != null) {
                hudAction.startUiScan();
            }
            if (wrcAction != null) {
                wrcAction.startUiScan();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /** startUIScan that stops by itself after timeoutMs. */
    public void startUIScan(long timeoutMs) {
        startUIScan();
        // With zero or a negative value, the scan runs until stopScan.
        if (timeoutMs > 0) {
            CBThreadPoolExecutor.runOnMainThread(scanTimeoutRunnable, timeoutMs);
        }
    }

    public void stopScan() {
        CBThreadPoolExecutor.removeOnMainDelayRunnable(scanTimeoutRunnable);
        try {
            if (hudAction != null) {
                hudAction.stopScan();
            }
            if (wrcAction != null) {
                wrcAction.stopScan();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * onStartBgScan runs on the calling thread, not the main thread. It fires even when both flags
     * are false, but not when a remote call failed.
     */
    private void startBackgroundScan(boolean hud, boolean wrc) {
        InterceptBluetoothStateListener listener = bluetoothStateListener;
        try {
            if (hud && hudAction != null) {
                hudAction.startBackgroundScan();
            }
            if (wrc && wrcAction != null) {
                wrcAction.startBackgroundScan();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
            return;
        }
        if (listener != null) {
            listener.onStartBgScan();
        }
    }

    /**
     * The home screen came to the front: an accessory that is not connected, and whose own page is not
     * on top, is looked for in the background so it reconnects by itself.
     */
    public void onHomeActivityStart(boolean wrcPageOnTop, boolean hudPageOnTop) {
        // Example: with the HUD connected, and the WRC page not on top and no WRC connected, only
        // the WRC background scan starts.
        startBackgroundScan(!hudPageOnTop && !isHudConnected(), !wrcPageOnTop && wrcConnectedDevice == null);
    }

    public void connectHudDevice(IDevice device) {
        if (hudAction == null || device == null) {
            return;
        }
        // Set before the call so it is already in place when the service answers.
        // onDeviceConnected, onDeviceDisconnected and onError clear it.
        hudConnectingDevice = device;
        try {
            hudAction.connectDevice(device);
        } catch (RemoteException e) {
            L.e(TAG, e);
            hudConnectingDevice = null;
        }
    }

    /** isKeep: keep the device for reconnecting later. */
    public void disconnectHudDevice(boolean isKeep) {
        // Cleared even when the service is not bound.
        hudConnectingDevice = null;
        if (hudAction == null) {
            return;
        }
        try {
            hudAction.disconnectYetDevice(isKeep);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Unlike the HUD, no connecting device is recorded for the WRC.
     */
    public void connectWrcDevice(IDevice device) {
        if (wrcAction == null || device == null) {
            return;
        }
        try {
            wrcAction.connectDevice(device);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    public void disconnectWrcDevice(boolean isKeep) {
        if (wrcAction == null) {
            return;
        }
        try {
            wrcAction.disconnectYetDevice(isKeep);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    public IDevice getHudConnectedDevice() {
        return hudConnectedDevice;
    }

    public IDevice getHudConnectingDevice() {
        return hudConnectingDevice;
    }

    public IWrcDevice getWrcConnectedDevice() {
        return wrcConnectedDevice;
    }

    /**
     * Follows the cached device, which only onServiceConnected and the HUD callbacks update.
     */
    public boolean isHudConnected() {
        return hudConnectedDevice != null;
    }
    // endregion

    // region HUD data
    public void sendHudInfo(byte[] data) {
        // A local copy is used, so onServiceDisconnected nulling the field between the check and
        // the call cannot cause a NullPointerException. Data is dropped silently when there is no
        // service, no data or no connected HUD.
        IHudAction action = hudAction;
        if (action == null || data == null || !isHudConnected()) {
            return;
        }
        try {
            action.sendHudInfo(data, data.length);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /** Turns the HUD's notifications (its requests to the phone) on or off. */
    public void switchNotify(boolean enable) {
        IHudAction action = hudAction;
        if (action == null) {
            return;
        }
        try {
            action.setNotificationEnabled(enable);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /** Whether the HUD must be bonded (paired) when it asks for it. */
    public void setBleNeedPairing(boolean needPairing) {
        bleNeedPairing = needPairing;
    }

    /** The rider refused the car: the build-net answers to the HUD stop. */
    public void stopBuildNetResponse() {
        parser.stopBuildNetResponse();
    }

    /** Sends the phone's hotspot (created first when needed by the caller) to the HUD over BLE. */
    public void sendHotspot2CarByBle(boolean buildWifiAP) {
        parser.sendHotspot2Car(buildWifiAP);
    }

    /** Whether the head unit asked to build its network over BLE. */
    public boolean isBleNet() {
        return parser.isBleNet();
    }

    public boolean isBleNetPhoneAP() {
        return parser.isBleNetPhoneAP();
    }

    /**
     * Checks the HUD's licence (type BLE) with the activation server, off the main thread; the result
     * goes to BleDataController.verifyResult.
     */
    public void verifyValid(IDevice device) {
        // The address is required because it becomes the uuid with the colons removed, e.g.
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A device without a name is sent with channel
        // "hud".
        if (device == null || TextUtils.isEmpty(device.address)) {
            return;
        }
        LicenseRequestData data = new LicenseRequestData();
        data.setType(LicenseType.LICENSE_TYPE_BLE);
        data.setUrl(BuildConfigBridge.getImpl().getEnvironment().getUrlActivate());
        data.setChannel(TextUtils.isEmpty(device.name) ? "hud" : device.name);
        data.setUuid(device.address.replace(":", ""));
        CBThreadPoolExecutor.runOnSubThread(() -> LicenseManager.getInstance().checkLicense(data, new LicenseCallback() {
            @Override
            public void onLicenseSuccess() {
                BleDataController.get().verifyResult(true, "");
            }

            @Override
            public void onLicenseFailed(String code, String message, String detail, String extra) {
                // The reason is "code:message", e.g. code "E1" with message "expired" gives
                // "E1:expired".
                BleDataController.get().verifyResult(false, code + ":" + message);
            }

            @Override
            public void onLicenseFailed(boolean recoverable) {
                BleDataController.get().verifyResult(false, "license check failed");
            }
        }));
    }
    // endregion

    // region service callbacks
    /**
     * A head unit whose QR code asks to build the network over BLE (BleNetHelper.isBleNet) speaks the
     * ble_net protocol: its GATT events go to BleBridge (BleRespBridge, BleProtocolManager, whose answers
     * reach BleNetHelper); any other HUD's go to the parser.
     */
    private static boolean bleNet() {
        // Checked on every event, so the routing follows the current value rather than the mode at
        // connect time.
        return BleNetHelper.get().isBleNet();
    }

    private void forHud(HudEvent event) {
        // Posted to the main thread; the loop walks a snapshot of the list.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (OnHudConnectListener listener : hudListeners) {
                event.on(listener);
            }
        });
    }

    private interface HudEvent {
        void on(OnHudConnectListener listener);
    }

    /**
     * These methods can run on a binder thread. Cached fields are updated at once, while listeners
     * are called later on the main thread.
     */
    private final IHudCallback.Stub hudCallback = new IHudCallback.Stub() {
        @Override
        public void onStartScan() {
            forHud(OnHudConnectListener::onStartScan);
        }

        @Override
        public void onScanDevice(IDevice device, boolean update) {
            forHud(l -> l.onScanDevice(device, update));
        }

        @Override
        public void onStopScan() {
            forHud(OnHudConnectListener::onStopScan);
        }

        @Override
        public void onScanError(String errorMsg) {
            forHud(l -> l.onScanError(errorMsg));
        }

        @Override
        public void onDeviceConnected(IDevice device, BluetoothDevice bluetoothDevice) {
            // Set before the listeners run, so isHudConnected is already true inside them.
            hudConnectedDevice = device;
            hudConnectingDevice = null;
            if (bleNet()) {
                BleBridge.getImpl().onDeviceConnected(bluetoothDevice, device == null ? null : device.uuid);
            }
            forHud(l -> {
                l.onDeviceConnected(device);
                l.onReceiveBleConnected();
            });
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            hudConnectedDevice = null;
            hudConnectingDevice = null;
            // Stops the parser's HUD-info flow on every disconnect, whatever the mode.
            parser.stopSendHudInfo();
            if (bleNet()) {
                BleBridge.getImpl().onDeviceDisconnected();
            }
            forHud(l -> l.onDeviceDisconnected(device, code));
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            hudConnectingDevice = null;
            forHud(l -> l.onError(errorEvent));
        }

        @Override
        public void onServicesDiscovered(IDevice device, BluetoothGattCharacteristic characteristic, boolean status) {
            // Read from BleService's static field at the moment the discovery callback runs.
            BluetoothGatt gatt = BleService.gatt;
            // the handshake goes once the HUD's write characteristic is found (not yet on connect); on the
            // main thread, after the connect (which the ble_net protocol must have first)
            if (bleNet()) {
                CBThreadPoolExecutor.runOnMainThread(() -> BleBridge.getImpl().onFoundBluetoothGatt(gatt, characteristic, status));
            } else {
                CBThreadPoolExecutor.runOnMainThread(parser::sendBleHandShakePaket);
            }
            // Listeners are told in both modes.
            forHud(l -> l.onFoundBluetoothGatt(gatt, characteristic, status));
        }

        @Override
        public void onReadDeviceInfo(IDevice device) {
            forHud(l -> l.onReadDeviceInfo(device));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            if (bleNet()) {
                BleBridge.getImpl().onCharacteristicWrite(characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data, int errorCode, boolean readable) {
            // Empty notifications are dropped before either path.
            if (data == null || data.length == 0) {
                return;
            }
            if (bleNet()) {
                // In ble_net mode, only the characteristic and readable flag are passed on, not
                // this data array.
                BleBridge.getImpl().onBleSdkReceive(characteristic, readable);
                return;
            }
            // The parser is fed on the main thread, in arrival order.
            CBThreadPoolExecutor.runOnMainThread(() -> parser.onReadData(data, data.length));
        }

        @Override
        public void onBondingRequired(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
            // Only bonds when pairing was asked for. createBond can throw SecurityException
            // without the Bluetooth connect permission.
            if (bleNeedPairing && device != null) {
                try {
                    device.createBond();
                } catch (SecurityException e) {
                    L.e(TAG, e);
                }
            }
        }

        @Override
        public void onBonded(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean success) {
            L.d(TAG, "onBonded " + success);
        }

        @Override
        public void onBondingFailed(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
            L.d(TAG, "onBondingFailed");
        }
    };

    private void forWrc(WrcEvent event) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // The listener is read when the event is delivered on the main thread, not when it
            // arrived.
            OnWrcConnectListener listener = wrcConnectListener;
            if (listener != null) {
                event.on(listener);
            }
        });
    }

    private interface WrcEvent {
        void on(OnWrcConnectListener listener);
    }

    /**
     * Null passes through. A plain IDevice gets a new wrapper on every call, so the cached device
     * and the one a listener sees are different objects.
     */
    private static IWrcDevice wrc(IDevice device) {
        if (device == null || device instanceof IWrcDevice) {
            return (IWrcDevice) device;
        }
        return new IWrcDevice(device);
    }

    private final IWrcCallback.Stub wrcCallback = new IWrcCallback.Stub() {
        @Override
        public void onStartScan() {
            forWrc(OnWrcConnectListener::onStartScan);
        }

        @Override
        public void onScanDevice(IDevice device, boolean update) {
            forWrc(l -> l.onScanDevice(wrc(device), update));
        }

        @Override
        public void onStopScan() {
            forWrc(OnWrcConnectListener::onStopScan);
        }

        @Override
        public void onScanError(String errorMsg) {
            forWrc(l -> l.onScanError(errorMsg));
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            wrcConnectedDevice = wrc(device);
            forWrc(l -> l.onDeviceConnected(wrc(device)));
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            wrcConnectedDevice = null;
            forWrc(l -> l.onDeviceDisconnected(wrc(device), code));
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            forWrc(l -> l.onError(errorEvent));
        }

        @Override
        public void onRegisterNotification(IDevice device) {
            forWrc(l -> l.onRegisterKeyAction(wrc(device)));
        }

        @Override
        public void onReadDeviceInfo(IDevice device) {
            forWrc(l -> l.onReadDeviceInfo(wrc(device)));
        }

        @Override
        public boolean onWrcKeyEvent(int keyCode, int keyAction) {
            // Handled on the callback's thread and not posted, because the result must go back to
            // the service as the return value.
            return dispatchKey(keyCode, keyAction);
        }
    };

    // region TPMS
    public void addTPMSListener(OnTPMSListener listener) {
        // The same duplicate rule as the HUD listeners.
        if (listener != null && !tpmsListeners.contains(listener)) {
            tpmsListeners.add(listener);
        }
    }

    public void removeTPMSListener(OnTPMSListener listener) {
        tpmsListeners.remove(listener);
    }

    public void connectTPMSDevice(IDevice device) {
        ITPMSAction action = tpmsAction;
        if (action == null || device == null) {
            return;
        }
        try {
            action.connectDevice(device);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    public ITPMSDevice getTPMSConnectedDevice() {
        return tpmsConnectedDevice;
    }

    private interface TPMSCommand {
        void send(ITPMSAction action) throws RemoteException;
    }

    /** Sends a command to the TPMS box through the service; the answer comes back through the listeners. */
    private void tpms(TPMSCommand command) {
        ITPMSAction action = tpmsAction;
        if (action == null) {
            L.d(TAG, "tpms not bound");
            return;
        }
        try {
            command.send(action);
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    public void setAlarmSound(boolean sound) {
        tpms(a -> a.setAlarmSound(sound));
    }

    public void setAlarmVibration(boolean vibration) {
        tpms(a -> a.setAlarmVibration(vibration));
    }

    public void setObdAlarmSound(boolean sound) {
        tpms(a -> a.setObdAlarmSound(sound));
    }

    public void changePressureUnit(int unit) {
        tpms(a -> a.changePressureUnit(unit));
    }

    public void changeHighPressureThreshold(int value) {
        tpms(a -> a.changeHighPressureThreshold(value));
    }

    public void changeLowPressureThreshold(int value) {
        tpms(a -> a.changeLowPressureThreshold(value));
    }

    public void changeTemperatureThreshold(int value) {
        tpms(a -> a.changeTemperatureThreshold(value));
    }

    public void changeTyre(ITyre from, ITyre to) {
        tpms(a -> a.changeTyre(from, to));
    }

    public void autoStudyTyre(ITyre tyre) {
        tpms(a -> a.autoStudyTyre(tyre));
    }

    public void cancelAutoStudyTyre(ITyre tyre) {
        tpms(a -> a.cancelAutoStudyTyre(tyre));
    }

    public void resetDefault() {
        tpms(ITPMSAction::resetDefault);
    }

    private interface TPMSEvent {
        void on(OnTPMSListener listener);
    }

    private void forTPMS(TPMSEvent event) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (OnTPMSListener listener : tpmsListeners) {
                event.on(listener);
            }
        });
    }

    private final ITPMSCallback.Stub tpmsCallback = new ITPMSCallback.Stub() {
        @Override
        public void onStartScan() {
        }

        @Override
        public void onScanDevice(IDevice device, boolean update) {
        }

        @Override
        public void onStopScan() {
        }

        @Override
        public void onScanError(String errorMsg) {
        }

        @Override
        public void onDeviceConnected(IDevice device) {
            // A device that is not an ITPMSDevice is recorded as null until device info or tyre
            // data arrives.
            tpmsConnectedDevice = device instanceof ITPMSDevice ? (ITPMSDevice) device : null;
        }

        @Override
        public void onDeviceDisconnected(IDevice device, int code) {
            tpmsConnectedDevice = null;
        }

        @Override
        public void onError(IErrorEvent errorEvent) {
            L.d(TAG, "tpms error " + errorEvent);
        }

        @Override
        public void onReadDeviceInfo(ITPMSDevice device) {
            // Every TPMS data callback refreshes the cached device before the listeners run.
            tpmsConnectedDevice = device;
            forTPMS(l -> l.onTyreDataChanged(device));
        }

        @Override
        public void onDeviceActionError(int errorCode) {
            L.d(TAG, "tpms action error " + errorCode);
        }

        @Override
        public void onTyreStudySuccess(ITPMSDevice device) {
            tpmsConnectedDevice = device;
            forTPMS(l -> l.onTyreStudySuccess(device));
        }

        @Override
        public void onTyreDataChanged(ITPMSDevice device) {
            tpmsConnectedDevice = device;
            forTPMS(l -> l.onTyreDataChanged(device));
        }

        @Override
        public void onTyreChange(boolean isCoIncides) {
            forTPMS(l -> l.onTyreChange(isCoIncides));
        }

        @Override
        public void onDeviceNoConnected() {
            L.d(TAG, "tpms not connected");
        }
    };
    // endregion

    /** Hands a WRC key to the key listener; true when it was consumed. */
    boolean dispatchKey(int keyCode, int keyAction) {
        OnWrcKeyListener listener = wrcKeyListener;
        if (listener == null) {
            return false;
        }
        switch (keyCode) {
            case KEY_WRC_CENTER:
                // The center keys return an int, and any non-zero value counts as consumed.
                return listener.onCenterKey(keyAction) != 0;
            case KEY_WRC_LEFT_UP:
                return listener.onLeftUpKey(keyAction);
            case KEY_WRC_RIGHT_UP:
                return listener.onRightUpKey(keyAction);
            case KEY_WRC_LEFT_DOWN:
                return listener.onLeftDownKey(keyAction);
            case KEY_WRC_RIGHT_DOWN:
                return listener.onRightDownKey(keyAction);
            case KEY_MINI_CENTER:
                return listener.onMiniCenterKey(keyAction) != 0;
            case KEY_MINI_LEFT:
                return listener.onMiniLeftKey(keyAction);
            case KEY_MINI_RIGHT:
                return listener.onMiniRightKey(keyAction);
            default:
                return false;
        }
    }
    // endregion
}
