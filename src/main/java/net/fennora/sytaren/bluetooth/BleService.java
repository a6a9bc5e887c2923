/*
 * Bound Android service that exposes HUD, WRC and TPMS Bluetooth LE features to clients through
 * binder stubs. onBind checks BLE support and registers a Bluetooth state receiver. It then reads
 * the requested feature list from the intent and, for each supported feature, creates its manager
 * or presenter once and a fresh action stub. It returns the top-level IBleAction stub, whose
 * getters hand out the feature stubs. Every manager shares one SafeCallback, where clients
 * register their callbacks through those stubs; onUnbind and unRegister clear them. Adapter on/off
 * broadcasts go to the HUD and WRC managers, and onStartCommand can move the service to the
 * foreground.
 */
package net.fennora.sytaren.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import net.fennora.sytaren.bluetooth.action.IBleAction;
import net.fennora.sytaren.bluetooth.action.IHudAction;
import net.fennora.sytaren.bluetooth.action.ITPMSAction;
import net.fennora.sytaren.bluetooth.action.IWrcAction;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.bluetooth.ble.tpms.TPMSPresenter;
import net.fennora.sytaren.bluetooth.bean.IWrcDevice;
import net.fennora.sytaren.bluetooth.callback.IHudCallback;
import net.fennora.sytaren.bluetooth.callback.ILogCallback;
import net.fennora.sytaren.bluetooth.callback.ITPMSCallback;
import net.fennora.sytaren.bluetooth.callback.IWrcCallback;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;
import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bluetooth.utils.LogHelper;
import net.fennora.sytaren.bluetooth.utils.Util;

public class BleService extends Service {

    private static final String TAG = "BleService";
    /**
     * Intent extra holding the list of feature type strings a binding client asks for. onBind
     * reads it with getStringArrayListExtra and hands it to SupportType.
     */
    public static final String KEY_SUPPORT = "KEY_SUPPORT";

    //region action variable
    private HudManager mHudManager;
    private WrcManager mWrcManager;
    private TPMSPresenter mTPMSPresenter;

    //region other variable
    public static BluetoothGatt gatt;
    private BluetoothStateReceiver mReceiver;
    /**
     * Overwritten from each bind intent; its answers decide which managers, presenter and stubs
     * onBind sets up.
     */
    private final SupportType  supportType = new SupportType();

    /**
     * One callback hub passed to every manager and to the presenter, so callbacks registered
     * through any stub reach the code that fires events.
     */
    private final SafeCallback mSafeCallback = new SafeCallback();

    // The host is considered running when a WRC callback is registered and reachable
    public boolean isHostRunning() {
        if (mSafeCallback.wrc().getWrcCallBack() != null) {
            try {
                // Delivers a key event with both arguments 0 as a probe. If the client process has
                // died, the binder call throws and false is returned. A live client therefore
                // receives this event every time the check runs.
                mSafeCallback.wrc().onWrcKeyEvent(0, 0);
                return true;
            } catch (RemoteException e) {
                LogHelper.e(TAG, e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.v(TAG, "onStartCommand()");
        try {
            // A restart after START_STICKY can deliver a null intent. That case, and any failure
            // while building the notification or going foreground, is logged here instead of
            // ending the service.
            initNotification(intent);
        } catch (Throwable e) {
            LogHelper.e(TAG, e);
        }
        return START_STICKY;
    }

    private void initNotification(Intent intent) {
        // startForeground is called only when the caller sets this extra, so clients that launch
        // the service with startForegroundService must set it.
        boolean startForeground = intent.getBooleanExtra("startForegroundService", false);
        LogHelper.v(TAG, "initNotification() startForeground:" + startForeground);
        if (startForeground) {
            String CHANNEL_ID = createNotificationChannel( "ble", "ble service");
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name))
                    .setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY)
                    .setGroup("FennoRa")
                    .setGroupSummary(false)
                    .setVibrate(new long[]{0L})
                    .setAutoCancel(true)
                    .setDefaults(8)
                    .build();
            // Notification id 1 marks this as the foreground notification; stopForeground(true) in
            // onDestroy removes it again.
            startForeground(1, notification);
            LogHelper.v(TAG, "startForeground!");
        }
    }

    private String createNotificationChannel(String channelId, String channelName) {
        // IMPORTANCE_NONE, with vibration and lights off, keeps the required foreground
        // notification quiet. Creating a channel whose id already exists does not fail, so
        // repeated starts can call this.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        chan.setVibrationPattern(new long[]{0L});
        chan.enableVibration(false);
        chan.enableLights(false);
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getSystemService may return null; then no channel is created, but the id is still
        // returned and used for the builder.
        if (service != null) service.createNotificationChannel(chan);
        LogHelper.v(TAG, "createNotificationChannel() channelId:" + channelId + " channelName:" + channelName);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.v(TAG, "onBind()");
        // Without BLE support nothing is set up, and the returned mBleAction is whatever an
        // earlier bind left, which is null on a first bind.
        if (BleUtil.supportBle(this)) {
            registerBluetoothReceiver();
            supportType.set(intent.getStringArrayListExtra(KEY_SUPPORT));
            // Nothing, not even the IBleAction stub, is created unless supportOne() is true.
            // Otherwise a first bind returns null.
            if (supportType.supportOne()) {
                initBleAction();
                if (supportType.supportWrc()) {
                    // Managers and the presenter are created once and reused by later binds, while
                    // the init calls below build new stubs each time.
                    if (mWrcManager == null) {
                        mWrcManager = new WrcManager(getApplicationContext(), mSafeCallback);
                    }
                    initWrcAction();
                }
                if (supportType.supportHud()) {
                    if (mHudManager == null) {
                        mHudManager = new HudManager(getApplicationContext(), mSafeCallback);
                    }
                    initHudAction();
                }
                if (supportType.supportTPMS()) {
                    if (mTPMSPresenter == null) {
                        mTPMSPresenter = new TPMSPresenter();
                        // init runs right after construction because the presenter receives its
                        // context and the shared callback only through this call.
                        mTPMSPresenter.init(getApplicationContext(), mSafeCallback);
                    }
                    initTPMSAction();
                }
            }
        }
        return mBleAction;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogHelper.v(TAG, "onUnbind()");
        // Clearing the client callbacks keeps the managers from calling into a client that has
        // unbound.
        resetOutCallback();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogHelper.v(TAG, "onDestroy");
        // Foreground state and the receiver are released first, then each manager and the
        // presenter that onBind created is destroyed; any that was never created is skipped.
        stopForeground(true);
        unRegisterBluetoothReceiver();
        if (mWrcManager != null) mWrcManager.onDestroy();
        if (mHudManager != null) mHudManager.onDestroy();
        if (mTPMSPresenter != null) mTPMSPresenter.onDestroy();
        super.onDestroy();
    }

    private void resetOutCallback() {
        // Clears every client callback, the DMA one included, so no events reach any client until
        // it registers again.
        mSafeCallback.setWrcCallback(null);
        mSafeCallback.setTPMSCallback(null);
        mSafeCallback.setDmaCallback(null);
        mSafeCallback.setHudCallback(null);
    }


    //region register Bluetooth Receiver
    private void registerBluetoothReceiver() {
        // The null check keeps repeated binds from registering a second receiver;
        // unRegisterBluetoothReceiver sets the field back to null.
        if (mReceiver == null) {
            mReceiver = new BluetoothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
        }
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogHelper.v(TAG, "onReceive() action:" + action);
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action) || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // 蓝牙状态有变化，如果打开了箱子自启动，那么箱子的逻辑处理需要在这添加逻辑
                if (Util.getToggle(context)) {
                    // isHostRunning probes the WRC callback, so each such broadcast also sends the
                    // zero key event to a registered client.
                    Util.checkLaunchHomeActivity(context, intent, isHostRunning());
                }
            }

            // Only ACTION_STATE_CHANGED carries EXTRA_STATE. ACL and connection-state broadcasts
            // yield the default -1 and match no case, and intermediate states such as turning on
            // are ignored as well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    if (mHudManager != null) mHudManager.onBluetoothEnable(true);
                    if (mWrcManager != null) mWrcManager.onBluetoothEnable(true);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    if (mHudManager != null) mHudManager.onBluetoothEnable(false);
                    if (mWrcManager != null) mWrcManager.onBluetoothEnable(false);
                    break;
            }
        }
    }

    /**
     * onDestroy calls this; the null check plus the reset make a second call do nothing.
     */
    private void unRegisterBluetoothReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    //endregion

    private IBleAction.Stub mBleAction;

    //region bleAction
    private void initBleAction() {
        // Built anew on each bind where supportOne() holds. Its getters read the feature stub
        // fields at call time, so they see stubs built later in the same onBind.
        mBleAction = new IBleAction.Stub() {

            @Override
            public void setLogCallback(ILogCallback callback) throws RemoteException {
                LogHelper.setILogCallback(callback);
            }

            @Override
            public void unRegister(String dmaKey) throws RemoteException {
                // Clears every client callback through resetOutCallback, whatever key is passed.
                resetOutCallback();
            }

            @Override
            public IWrcAction getWrcAction() throws RemoteException {
                // Null unless some bind so far included WRC.
                return mWrcAction;
            }

            @Override
            public IHudAction getHudAction() throws RemoteException {
                // As with WRC, null unless some bind so far included HUD.
                return mHudAction;
            }

            @Override
            public ITPMSAction getTPMSAction() throws RemoteException {
                // May return null when TPMS was not in the requested support types.
                return mTPMSAction;
            }
        };
    }
    //endregion bleAction

    //region hudAction
    private IHudAction.Stub mHudAction;

    private void initHudAction() {
        // Each method forwards to mHudManager and does nothing, or returns null, when that manager
        // does not exist.
        mHudAction = new IHudAction.Stub() {

            @Override
            public void registerHud(IHudCallback callback) throws RemoteException {
                // Stores the client's HUD callback in the shared hub, where HudManager fires scan,
                // device and error events.
                mSafeCallback.setHudCallback(callback);
            }

            @Override
            public void startUiScan() throws RemoteException {
                if (mHudManager != null) mHudManager.startUiScan();

            }

            @Override
            public void startBackgroundScan() throws RemoteException {
                if (mHudManager != null) mHudManager.startBackgroundScan();

            }

            @Override
            public void stopScan() throws RemoteException {
                if (mHudManager != null) mHudManager.stopScan();

            }

            @Override
            public void connectDevice(IDevice device) throws RemoteException {
                if (mHudManager != null) mHudManager.connectDevice(device);
            }

            @Override
            public IDevice getConnectingDevice() {
                return mHudManager!=null? mHudManager.getHudConnectingDevice():null;
            }

            @Override
            public IDevice getConnectedDevice() {
                return mHudManager!=null? mHudManager.getHudConnectedDevice():null;
            }

            @Override
            public void disconnectYetDevice(boolean isKeep) {
                if (mHudManager != null) {
                    mHudManager.disconnect(isKeep);
                }
            }


            @Override
            public void sendHudInfo(byte[] data, int length) {
                // Null or empty arrays are dropped before reaching the manager; length is passed
                // on as given.
                if (mHudManager != null && data != null && data.length > 0) {
                    mHudManager.sendHudInfo(data, length);
                }
            }

            @Override
            public void changeMtu(int mtuSize) {
                if (mHudManager != null) {
                    mHudManager.changeMtu(mtuSize);
                }
            }

            @Override
            public void overrideMtu(int mtuSize) {
                if (mHudManager != null) {
                    mHudManager.overrideMtu(mtuSize);
                }
            }

            @Override
            public void setNotificationEnabled(boolean enable) {
                if (mHudManager != null ) {
                    mHudManager.setNotificationEnabled(enable);
                }
            }

            @Override
            public void readCharacteristic() {
                if (mHudManager != null) {
                    mHudManager.readCharacteristic();
                }
            }
        };
    }
    //endregion hudAction

    //region tpmsAction
    private ITPMSAction.Stub mTPMSAction;

    private void initTPMSAction() {
        // Same forwarding pattern as the HUD stub, but aimed at the TPMS presenter.
        mTPMSAction = new ITPMSAction.Stub() {
            @Override
            public void registerTPMS(ITPMSCallback callback) {
                mSafeCallback.setTPMSCallback(callback);
            }

            @Override
            public void connectDevice(IDevice device) {
                // The presenter works on an ITPMSDevice (its tyres and settings).
                if (mTPMSPresenter == null || device == null) return;
                // An ITPMSDevice is passed as is; any other IDevice is copied field by field into
                // a new ITPMSDevice.
                mTPMSPresenter.connectDevice(device instanceof ITPMSDevice ? device
                        : new ITPMSDevice(device.type, device.device, device.name, device.address, device.uuid, device.manufacturerData));
            }

            @Override
            public ITPMSDevice getConnectedDevice() {
                // The cast holds for devices connected through connectDevice above, which only
                // ever passes ITPMSDevice instances.
                return mTPMSPresenter != null ? (ITPMSDevice) mTPMSPresenter.getConnectedDevice() : null;
            }

            @Override
            public void disconnectYetDevice(boolean isKeep) {
                if (mTPMSPresenter != null) mTPMSPresenter.disconnect(isKeep);
            }

            @Override
            public void setAlarmSound(boolean sound) {
                if (mTPMSPresenter != null) mTPMSPresenter.setAlarmSound(sound);
            }

            @Override
            public void setAlarmVibration(boolean vibration) {
                if (mTPMSPresenter != null) mTPMSPresenter.setAlarmVibration(vibration);
            }

            @Override
            public void setObdAlarmSound(boolean sound) {
                if (mTPMSPresenter != null) mTPMSPresenter.setObdAlarmSound(sound);
            }

            @Override
            public void changePressureUnit(int unit) {
                if (mTPMSPresenter != null) mTPMSPresenter.changePressureUnit(unit);
            }

            @Override
            public void changeHighPressureThreshold(int value) {
                if (mTPMSPresenter != null) mTPMSPresenter.changeHighPressureThreshold(value);
            }

            @Override
            public void changeLowPressureThreshold(int value) {
                if (mTPMSPresenter != null) mTPMSPresenter.changeLowPressureThreshold(value);
            }

            @Override
            public void changeTemperatureThreshold(int value) {
                if (mTPMSPresenter != null) mTPMSPresenter.changeTemperatureThreshold(value);
            }

            @Override
            public void changeTyre(ITyre oldTyre, ITyre newTyre) {
                if (mTPMSPresenter != null) mTPMSPresenter.changeTyre(oldTyre, newTyre);
            }

            @Override
            public void autoStudyTyre(ITyre tyre) {
                if (mTPMSPresenter != null) mTPMSPresenter.autoStudyTyre(tyre);
            }

            @Override
            public void cancelAutoStudyTyre(ITyre tyre) {
                if (mTPMSPresenter != null) mTPMSPresenter.cancelAutoStudyTyre(tyre);
            }

            @Override
            public void resetDefault() {
                if (mTPMSPresenter != null) mTPMSPresenter.resetDefault();
            }
        };
    }
    //endregion tpmsAction

    //region action
    private IWrcAction.Stub mWrcAction;

    private void initWrcAction() {
        // Same forwarding pattern for the WRC manager; its device getters return IWrcDevice
        // wrappers built by WrcManager.
        mWrcAction = new IWrcAction.Stub() {

            @Override
            public void registerWrc(IWrcCallback callback) throws RemoteException {
                // The callback stored here is also the one isHostRunning probes.
                mSafeCallback.setWrcCallback(callback);
            }

            @Override
            public void startUiScan() throws RemoteException {
                if (mWrcManager != null) mWrcManager.startUiScan();
            }

            @Override
            public void startBackgroundScan() throws RemoteException {
                if (mWrcManager != null) mWrcManager.startBackgroundScan();

            }

            @Override
            public void stopScan() throws RemoteException {
                if (mWrcManager != null) mWrcManager.stopScan();

            }

            @Override
            public void connectDevice(IDevice device) throws RemoteException {
                if (mWrcManager != null) mWrcManager.connectDevice(device);
            }

            @Override
            public IWrcDevice getConnectingDevice() {
                return mWrcManager!=null? mWrcManager.getWrcConnectingDevice():null;
            }

            @Override
            public IWrcDevice getConnectedDevice() {
                return mWrcManager!=null? mWrcManager.getWrcConnectedDevice():null;
            }


            @Override
            public void disconnectYetDevice(boolean isKeep) {
                if (mWrcManager != null) {
                    mWrcManager.disconnect(isKeep);
                }
            }
        };
    }
    //endregion wrcAction
}
