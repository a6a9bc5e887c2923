/*
 * Manages one Bluetooth LE link to a HUD device on top of the Nordic BleManager, and forwards its
 * events to the HUD listener from SafeCallback.hud(). A connect call records the IDevice and
 * queues a connection. Service discovery then looks for an optional software-revision
 * characteristic and tries three HUD characteristic layouts, V3 first, then V2, then V1.
 * initialize() enables notifications, queues the revision read and reports the chosen write
 * characteristic. The connection observer, the bonding observer and the GATT callback all share
 * mRecordConnectDevice and the characteristic fields, which onServicesInvalidated() clears. The
 * binding flag that BleUtil stores per address is set on connect and cleared on some disconnects
 * and on bonding failure.
 */
package net.fennora.sytaren.bluetooth.ble.hud;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_BROADCAST;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.fennora.sytaren.bluetooth.BleService;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.callback.SafeCallback;
import net.fennora.sytaren.bluetooth.utils.BleUtil;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class HudNSManager extends BleManager implements HudConstants {
    private static final String TAG = "HudNSManager";
    private final SafeCallback mCallback;
    private final Context mContext;
    private BluetoothGattCharacteristic mHudWriteCharacteristic;
    /**
     * Static, so every instance of this class shares this one field; onServicesInvalidated() in
     * any instance clears it for all.
     */
    private static BluetoothGattCharacteristic mHudNotificationCharacteristic;
    private BluetoothGattCharacteristic mSoftwareCharacteristic;
    /**
     * The device most recently passed to setConnectDevice or a connect method; observer callbacks
     * report this object, not the BluetoothDevice they receive.
     */
    private IDevice mRecordConnectDevice;

    public HudNSManager(@NonNull Context context, SafeCallback callback) {
        super(context);
        mContext = context.getApplicationContext();
        mCallback = callback;
        setConnectionObserver(new ConnectionObserver() {
            @Override
            public void onDeviceConnecting(@NonNull BluetoothDevice device) {
                LogHelper.d(TAG, "onDeviceConnecting() device: " + device);
            }

            @Override
            public void onDeviceConnected(@NonNull BluetoothDevice device) {
                LogHelper.d(TAG, "onDeviceConnected() device: " + device);
                // Binding is stored and the connection is reported only when the connected address
                // matches the recorded device; a link to any other address is only logged.
                if (mRecordConnectDevice != null) {
                    if ((Objects.equals(device.getAddress(), mRecordConnectDevice.address))) {
                        BleUtil.setDeviceBinding(mContext, mRecordConnectDevice, true);
                        mCallback.hud().onDeviceConnected(mRecordConnectDevice, device);
                    }
                }
            }

            @Override
            public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
                // A failed connection goes down the disconnect path, so the listener gets the same
                // onDeviceDisconnected call and BleService.gatt is cleared.
                onDeviceDisconnected(device, reason);
            }

            @Override
            public void onDeviceReady(@NonNull BluetoothDevice device) {
                LogHelper.d(TAG, "onDeviceReady() device: " + device);
            }

            @Override
            public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {

            }

            @Override
            public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
                // The stored binding flag is cleared only when reason equals 4 and the address
                // matches the recorded device; for other reasons the device stays marked for
                // reconnection.
                if (reason == 4 && mRecordConnectDevice != null && (Objects.equals(device.getAddress(), mRecordConnectDevice.address))) {
                    BleUtil.setDeviceBinding(mContext, mRecordConnectDevice, false);
                }

                // Runs for every reason and may pass null when no device was recorded;
                // BleService.gatt is reset because isRequiredServiceSupported set it for this
                // link.
                mCallback.hud().onDeviceDisconnected(mRecordConnectDevice, reason);
                BleService.gatt = null;
            }
        });

        setBondingObserver(new BondingObserver() {
            @Override
            public void onBondingRequired(@NonNull BluetoothDevice device) {
                LogHelper.d(TAG, "onBondingRequired device:" + device + ", mHudWriteCharacteristic:" + mHudWriteCharacteristic);
                if (mHudWriteCharacteristic != null) {
                    // Bonding events are forwarded only after discovery has found a write
                    // characteristic, because the listener receives that characteristic.
                    mCallback.hud().onBondingRequired(device, mHudWriteCharacteristic);
                }
            }

            @Override
            public void onBonded(@NonNull BluetoothDevice device) {
                LogHelper.d(TAG, "onBonded device:" + device + ", mHudWriteCharacteristic:" + mHudWriteCharacteristic);
                if (mHudWriteCharacteristic != null) {
                    // The V3 layout uses one characteristic for both notify and write, so a write
                    // UUID in the V3 notification set selects the new protocol.
                    boolean useNewProtocol = HUD_UUID_NOTIFICATION_CHARACTERISTIC_V3.contains(mHudWriteCharacteristic.getUuid());
                    mCallback.hud().onBonded(device, mHudWriteCharacteristic, useNewProtocol);
                }
            }

            @Override
            public void onBondingFailed(@NonNull BluetoothDevice device) {
                LogHelper.d(TAG, "onBondingFailed device:" + device + ", mHudWriteCharacteristic:" + mHudWriteCharacteristic);
                // Cleared by the bonding device's address, even when no device was recorded.
                BleUtil.setDeviceBinding(mContext, device.getAddress(), false);
                if (mHudWriteCharacteristic != null) {
                    mCallback.hud().onBondingFailed(device, mHudWriteCharacteristic);
                }
            }
        });
    }


    /**
     * Only records the device, with no connection queued, so later callbacks can report it.
     */
    public void setConnectDevice(IDevice device) {
        this.mRecordConnectDevice = device;
    }

    public void autoConnectDevice(IDevice device) {
        this.mRecordConnectDevice = device;
        // Direct connection (no auto-connect) with up to 3 retries, 200 ms apart; getRemoteDevice
        // takes the stored address string.
        connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)).retry(3, 200).useAutoConnect(false).enqueue();
    }

    public void connectDevice(IDevice device) {
        this.mRecordConnectDevice = device;
        // Same steps as autoConnectDevice: record the device, then queue a direct connection with
        // 3 retries.
        connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)).retry(3, 200).useAutoConnect(false).enqueue();
    }

    public IDevice getConnectingDevice() {
        // Returns the recorded device only while the manager's state is connecting; otherwise
        // null, even when a device is recorded.
        if (getConnectionState() == BluetoothGatt.STATE_CONNECTING && mRecordConnectDevice != null) {
            return mRecordConnectDevice;
        }
        return null;
    }

    public IDevice getConnectedDevice() {
        if (getConnectionState() == BluetoothGatt.STATE_CONNECTED && mRecordConnectDevice != null) {
            return mRecordConnectDevice;
        }
        return null;
    }

    public boolean checkedAutoConnect(IDevice device) {
        // Reports the binding flag stored by BleUtil for this address, which the connection and
        // bonding callbacks set and clear.
        return BleUtil.getDeviceIsBinding(mContext, device.address);
    }

    public void disconnect(boolean clearAutoConnectConfig) {
        if (clearAutoConnectConfig) {
            // The device is looked up before the disconnect is queued, because getConnectedDevice
            // returns null once the state is no longer connected.
            final IDevice device = getConnectedDevice();
            if (device != null) {
                BleUtil.setDeviceBinding(mContext, device, false);
            }
        }
        disconnect().enqueue();
    }

    public void enableNotification() {
        // Does nothing before discovery or after the services are invalidated, when the
        // characteristic is null.
        if (mHudNotificationCharacteristic != null) {
            LogHelper.d(TAG, "enableNotification()");
            enableNotifications(mHudNotificationCharacteristic).enqueue();
        }
    }

    public void disableNotification() {
        if (mHudNotificationCharacteristic != null) {
            LogHelper.d(TAG, "disableNotification()");
            disableNotifications(mHudNotificationCharacteristic).enqueue();
        }
    }

    public void changeMtu(int mtu) {
        // Queued only while connected; the negotiated value is logged by mMtuCallback.
        if (isConnected()) {
            requestMtu(mtu).with(mMtuCallback).enqueue();
        }
    }
    /**
     * Exposes the library's overrideMtu, which sets the MTU value the manager works with without a
     * request to the device.
     */
    public void _overrideMtu(int mtu) {
        super.overrideMtu(mtu);
    }
    private final DataReceivedCallback mHudDataReceivedCallback = (device, data) -> {

    };

    /**
     * Only logs the result of a requestMtu queued by changeMtu.
     */
    private final MtuCallback mMtuCallback = (device, mtu) -> {
        LogHelper.d(TAG, String.format("onMtuChanged()->>mtu:%s", mtu));
    };

    public void sendHud(byte[] value, int length) {
        if (mHudWriteCharacteristic != null) {
            // Writes bytes 0 to length of value with response, and split() breaks the payload into
            // MTU-sized packets: with MTU 23 each packet holds 20 bytes, so a 50-byte payload goes
            // out as 20, 20 and 10. Nothing is sent before discovery finds a write characteristic.
            writeCharacteristic(mHudWriteCharacteristic, value, 0, length, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).split().enqueue();
        }
    }

    /**
     * V2 layout: separate notify and write characteristics inside a HUD service, each accepted
     * only if it has the matching property bit. The fields are not reset first, so a value left by
     * an earlier check still counts toward the result.
     */
    private boolean isRequiredServiceSupportedV2(@NonNull List<BluetoothGattService> services) {
        LogHelper.d(TAG, "isRequiredServiceSupportedV2 size " + services.size());
        for (BluetoothGattService service : services) {
            UUID serviceUUID = service.getUuid();
            if (HudConstants.HUD_UUID_SERVICE.contains(serviceUUID)) {
                List<BluetoothGattCharacteristic> ch = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : ch) {
                    UUID uuid = characteristic.getUuid();
                    if (HudConstants.HUD_UUID_NOTIFICATION_CHARACTERISTIC_V2.contains(uuid)) {
                        LogHelper.w(TAG, "found V2 uuid:" + uuid + ", properties: " + formatCharacteristicProperties(characteristic.getProperties()));
                        // Masking keeps only the notify bit; a characteristic listed in the V2
                        // notification set without NOTIFY is skipped.
                        int notify = characteristic.getProperties() & PROPERTY_NOTIFY;
                        if (notify == PROPERTY_NOTIFY) {
                            mHudNotificationCharacteristic = characteristic;
                            LogHelper.w(TAG, "found V2 mHudNotificationCharacteristic : " + mHudNotificationCharacteristic.getUuid());
                        }
                    } else if (HudConstants.HUD_UUID_WRITE_CHARACTERISTIC_V2.contains(uuid)) {
                        LogHelper.w(TAG, "found V2 uuid:" + uuid + ", properties: " + formatCharacteristicProperties(characteristic.getProperties()));
                        int write = characteristic.getProperties() & PROPERTY_WRITE;
                        if (write == PROPERTY_WRITE) {
                            mHudWriteCharacteristic = characteristic;
                            LogHelper.w(TAG, "found V2 mHudWriteCharacteristic : " + mHudWriteCharacteristic.getUuid());
                        }
                    }
                }
            }
        }
        // True only when both roles are filled, whether by this scan or by values already held in
        // the fields.
        return mHudNotificationCharacteristic != null && mHudWriteCharacteristic != null;
    }

    /**
     * V1 layout: a single listed characteristic may fill either role or both, depending on which
     * of NOTIFY and WRITE it has.
     */
    private boolean isRequiredServiceSupportedV1(@NonNull List<BluetoothGattService> services) {
        LogHelper.d(TAG, "isRequiredServiceSupportedV1 size " + services.size());
        for (BluetoothGattService service : services) {
            UUID serviceUUID = service.getUuid();
            if (HudConstants.HUD_UUID_SERVICE.contains(serviceUUID)) {
                List<BluetoothGattCharacteristic> ch = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : ch) {
                    UUID uuid = characteristic.getUuid();
                    if (HudConstants.HUD_UUID_NOTIFICATION_WRITE_CHARACTERISTIC_V1.contains(uuid)) {
                        LogHelper.w(TAG, "found V1 uuid:" + uuid + ", properties: " + formatCharacteristicProperties(characteristic.getProperties()));
                        int notify = characteristic.getProperties() & PROPERTY_NOTIFY;
                        if (notify == PROPERTY_NOTIFY) {
                            mHudNotificationCharacteristic = characteristic;
                            LogHelper.w(TAG, "found V1 mHudNotificationCharacteristic : " + mHudNotificationCharacteristic.getUuid());
                        }
                        // Checked on its own, so one characteristic with both bits fills both
                        // fields, and a later match in the loop replaces an earlier one.
                        int write = characteristic.getProperties() & PROPERTY_WRITE;
                        if (write == PROPERTY_WRITE) {
                            mHudWriteCharacteristic = characteristic;
                            LogHelper.w(TAG, "found V1 mHudWriteCharacteristic : " + mHudWriteCharacteristic.getUuid());
                        }
                    }
                }
            }
        }
        return mHudNotificationCharacteristic != null && mHudWriteCharacteristic != null;
    }

    /**
     * V3 layout: a characteristic is accepted only if it has both NOTIFY and WRITE, and it then
     * fills both fields, so this check never fills just one role.
     */
    private boolean isRequiredServiceSupportedV3(@NonNull List<BluetoothGattService> services) {
        LogHelper.d(TAG, "isRequiredServiceSupportedV3 size " + services.size());
        for (BluetoothGattService service : services) {
            UUID serviceUUID = service.getUuid();
            if (HudConstants.HUD_UUID_SERVICE.contains(serviceUUID)) {
                List<BluetoothGattCharacteristic> ch = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : ch) {
                    UUID uuid = characteristic.getUuid();
                    if (HudConstants.HUD_UUID_NOTIFICATION_CHARACTERISTIC_V3.contains(uuid)) {
                        LogHelper.w(TAG, "found V3 uuid:" + uuid + ", properties: " + formatCharacteristicProperties(characteristic.getProperties()));
                        boolean readble = ((characteristic.getProperties() & PROPERTY_NOTIFY) == PROPERTY_NOTIFY);
                        boolean writeable = ((characteristic.getProperties() & PROPERTY_WRITE) == PROPERTY_WRITE);
                        if (readble && writeable) {
                            mHudNotificationCharacteristic = characteristic;
                            LogHelper.w(TAG, "found V3 mHudNotificationCharacteristic : " + mHudNotificationCharacteristic.getUuid());
                            mHudWriteCharacteristic = characteristic;
                            LogHelper.w(TAG, "found V3 mHudWriteCharacteristic : " + mHudWriteCharacteristic.getUuid());
                        }
                    }
                }
            }
        }
        return mHudNotificationCharacteristic != null && mHudWriteCharacteristic != null;
    }

    @NonNull
    @Override
    protected BleManager.BleManagerGattCallback getGattCallback() {
        return new BleManagerGattCallback() {
            @Override
            protected boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
                // Saves the live GATT for other code through BleService; the disconnect callback
                // sets it back to null.
                BleService.gatt = gatt;
                // Uses the first listed information service present on the device, then the first
                // listed software-revision characteristic inside it; empty lists skip the lookup
                // and leave the field unchanged.
                if (SERVICE_UUID_INFORMATION.size() > 0) {
                    BluetoothGattService bleService = null;
                    for (UUID service : SERVICE_UUID_INFORMATION) {
                        bleService = gatt.getService(service);
                        if (bleService != null) {
                            break;
                        }
                    }
                    if (bleService != null) {
                        if (CHARACTERISTIC_UUID_SOFTWARE_REVISION.size() > 0) {
                            for (UUID chart : CHARACTERISTIC_UUID_SOFTWARE_REVISION) {
                                mSoftwareCharacteristic = bleService.getCharacteristic(chart);
                                LogHelper.d(TAG, "mSoftwareCharacteristic = " + mSoftwareCharacteristic);
                                if (mSoftwareCharacteristic != null) break;
                            }

                        }
                    }
                }
                // V3, then V2, then V1; the first layout found wins, and false makes the library
                // treat the device as unsupported.
                if (isRequiredServiceSupportedV3(gatt.getServices())) return true;
                if (isRequiredServiceSupportedV2(gatt.getServices())) return true;
                if (isRequiredServiceSupportedV1(gatt.getServices())) return true;
                return false;
            }

            @Override
            protected void initialize() {
                super.initialize();
                // The notification callback is registered before notifications are enabled, so the
                // handler is in place when the first value arrives; values also reach the listener
                // through onCharacteristicNotified below.
                if (mHudNotificationCharacteristic != null) {
                    setNotificationCallback(mHudNotificationCharacteristic).with(mHudDataReceivedCallback);
                    enableNotifications(mHudNotificationCharacteristic).enqueue();
                }
                if (mSoftwareCharacteristic != null) {
                    // The read result goes to mSoftwareReceivedCallback, which stores the revision
                    // on the recorded device.
                    readCharacteristic(mSoftwareCharacteristic).with(mSoftwareReceivedCallback).enqueue();
                }
                LogHelper.d(TAG, "initialize()");

                if (mHudWriteCharacteristic != null) {
                    // Same V3 rule as onBonded: a write UUID in the V3 set means one
                    // characteristic serves both roles.
                    boolean useNewProtocol = HUD_UUID_NOTIFICATION_CHARACTERISTIC_V3.contains(mHudWriteCharacteristic.getUuid());
                    mCallback.hud().onServicesDiscovered(mRecordConnectDevice, mHudWriteCharacteristic, useNewProtocol);
                }
            }

            @Override
            protected void onServicesInvalidated() {
                // Cleared so that nothing from the old link is used after the services are
                // invalidated; sendHud and the notification methods then do nothing until the next
                // discovery.
                mSoftwareCharacteristic = null;
                mHudNotificationCharacteristic = null;
                mHudWriteCharacteristic = null;
            }

            @Override
            protected void onMtuChanged(@NonNull BluetoothGatt gatt, int mtu) {
                super.onMtuChanged(gatt, mtu);
                LogHelper.d(TAG, "onMtuChanged mtu =  " + mtu);
            }

            @Override
            protected void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicRead(gatt, characteristic);
                LogHelper.d(TAG, "onCharacteristicRead " + characteristic.getUuid());
                // Every completed read is passed on, including reads queued by
                // readCharacteristic().
                mCallback.hud().onCharacteristicRead(characteristic);
            }

            @Override
            protected void onCharacteristicWrite(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicWrite(gatt, characteristic);
                LogHelper.d(TAG, "onCharacteristicWrite " + characteristic.getUuid());
                mCallback.hud().onCharacteristicWrite(characteristic);
            }

            @Override
            protected void onCharacteristicNotified(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicNotified(gatt, characteristic);
                LogHelper.d(TAG, "onCharacteristicNotified " + characteristic.getUuid());
                // Notifications and indications both go through onCharacteristicChanged, so the
                // listener gets one kind of event for both.
                onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            protected void onCharacteristicIndicated(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicIndicated(gatt, characteristic);
                LogHelper.d(TAG, "onCharacteristicIndicated " + characteristic.getUuid());
                onCharacteristicChanged(gatt, characteristic);
            }


            private void onCharacteristicChanged(@NonNull final BluetoothGatt gatt, @NonNull final BluetoothGattCharacteristic characteristic) {
                // useNewProtocol is false when no write characteristic is known, and otherwise
                // follows the same V3 rule as initialize().
                final boolean useNewProtocol = mHudWriteCharacteristic != null ? HUD_UUID_NOTIFICATION_CHARACTERISTIC_V3.contains(mHudWriteCharacteristic.getUuid()) : false;
                final byte[] data = characteristic.getValue();
                // Passes the characteristic's current value with its full length.
                mCallback.hud().onCharacteristicChanged(characteristic, data, data.length, useNewProtocol);
            }
        };
    }

    private final DataReceivedCallback mSoftwareReceivedCallback = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            final byte[] value = data.getValue();
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            final String software_revision = new String(value);
            LogHelper.d(TAG, String.format("onCharacteristicRead()->>software_revision:%s", software_revision));
            // The revision is stored only when a device is recorded, and the listener is told
            // about the updated device.
            if (mRecordConnectDevice != null) {
                mRecordConnectDevice.software_revision = software_revision;
                mCallback.hud().onReadDeviceInfo(mRecordConnectDevice);
            }
        }
    };

    @Override
    public void log(int priority, @NonNull String message) {
        // Library messages at DEBUG, VERBOSE, INFO, WARN and ERROR are copied to LogHelper; any
        // other priority goes only to the base method.
        super.log(priority, message);
        switch (priority) {
            case Log.DEBUG:
                LogHelper.d(TAG, message);
                break;

            case Log.VERBOSE:
                LogHelper.v(TAG, message);
                break;

            case Log.INFO:
                LogHelper.i(TAG, message);
                break;

            case Log.WARN:
                LogHelper.w(TAG, message);
                break;

            case Log.ERROR:
                LogHelper.e(TAG, message);
                break;
        }
    }

    public void readCharacteristic() {
        LogHelper.e(TAG, "readCharacteristic  mHudWriteCharacteristic = " + mHudWriteCharacteristic);
        // Throws when there is no write characteristic, i.e. before discovery or after the
        // services are invalidated; the result arrives through onCharacteristicRead.
        if (mHudWriteCharacteristic == null) throw new RuntimeException();
        readCharacteristic(mHudWriteCharacteristic).enqueue();
    }

    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        // Returning true makes the library clear the device's GATT cache on disconnect, so the
        // next discovery reads the services again.
        return true;
    }

    /**
     * Joins the name of each set property bit with commas and drops the trailing comma: READ
     * (0x02) plus NOTIFY (0x10) gives "READ,NOTIFY", and 0 gives an empty string.
     */
    private static String formatCharacteristicProperties(int properties) {
        final StringBuilder out = new StringBuilder();
        if ((properties & PROPERTY_BROADCAST) == PROPERTY_BROADCAST)
            out.append("BROADCAST,");
        if ((properties & PROPERTY_READ) == PROPERTY_READ)
            out.append("READ,");
        if ((properties & PROPERTY_WRITE_NO_RESPONSE) == PROPERTY_WRITE_NO_RESPONSE)
            out.append("WRITE_NO_RESPONSE,");
        if ((properties & PROPERTY_WRITE) == PROPERTY_WRITE)
            out.append("WRITE,");
        if ((properties & PROPERTY_NOTIFY) == PROPERTY_NOTIFY)
            out.append("NOTIFY,");
        if ((properties & PROPERTY_INDICATE) == PROPERTY_INDICATE)
            out.append("INDICATE,");
        if ((properties & PROPERTY_SIGNED_WRITE) == PROPERTY_SIGNED_WRITE)
            out.append("SIGNED_WRITE,");
        if ((properties & PROPERTY_EXTENDED_PROPS) == PROPERTY_EXTENDED_PROPS)
            out.append("EXTENDED_PROPS,");
        if (out.length() > 0)
            out.deleteCharAt(out.length() - 1);
        return out.toString();
    }

    public void onDestroy() {
    }
}
