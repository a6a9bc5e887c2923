/*
 * Forwards Bluetooth LE events and commands to an implementation loaded by reflection. These cover
 * device connect and disconnect, GATT characteristic data, hotspot details sent to the car, and
 * weather, location or altitude pushes. getImpl creates one BleBridge lazily, and its constructor
 * looks up the implementation class by name. If loading fails, each call is ignored and the
 * queries fall back to fixed defaults, so callers need no presence check.
 */
package net.fennora.sytaren.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.UUID;

import net.fennora.sytaren.utils.L;

public class BleBridge implements BleBridgeInterface {
    private static final String TAG = "BlePacketBridge";
    /**
     * Stays null if loading failed; all methods test it before forwarding.
     */
    private BleBridgeInterface mImpl;

    /**
     * Set on the first getImpl call. The second check inside the synchronized block stops two
     * threads that both saw null from each creating an instance.
     */
    private static BleBridgeInterface sInstance;

    public static BleBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (BleBridge.class) {
                if (sInstance == null) {
                    sInstance = new BleBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Protected, so subclasses can exist. Because the lookup uses getClass(), a subclass would
     * load its own name plus Impl; for BleBridge itself the name is
     * net.fennora.sytaren.bridge.BleBridgeImpl.
     */
    protected BleBridge() {
        // The implementation class is resolved by name: "<this class>Impl"
        String implClass = String.format("%sImpl", getClass().getName());
        try {
            // A missing class, an unusable constructor or a result that is not a
            // BleBridgeInterface all end in the catch, which logs and leaves mImpl null.
            mImpl = (BleBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception ex) {
            L.e(TAG, String.format("not support %s", implClass));
        }
    }

    @Override
    public void init(Context context) {
        if (mImpl != null) {
            mImpl.init(context);
        }
    }

    @Override
    public void initByBleNet(Context context) {
        if (mImpl != null) {
            mImpl.initByBleNet(context);
        }
    }

    @Override
    public void destroy() {
        if (mImpl != null) {
            mImpl.destroy();
        }
    }

    @Override
    public void showCloseWifiDialog() {
        if (mImpl != null) {
            mImpl.showCloseWifiDialog();
        }
    }

    @Override
    public void showOpenWifiDialog() {
        if (mImpl != null) {
            mImpl.showOpenWifiDialog();
        }
    }

    @Override
    public void startWaitApConnectTimer() {
        if (mImpl != null) {
            mImpl.startWaitApConnectTimer();
        }
    }

    @Override
    public void stopWaitApConnectTimer() {
        if (mImpl != null) {
            mImpl.stopWaitApConnectTimer();
        }
    }

    @Override
    public void clearCache() {
        if (mImpl != null) {
            mImpl.clearCache();
        }
    }

    @Override
    public void hideDialog() {
        if (mImpl != null) {
            mImpl.hideDialog();
        }
    }

    @Override
    public void sendWeatherLive() {
        if (mImpl != null) {
            mImpl.sendWeatherLive();
        }
    }

    @Override
    public void sendLocation() {
        if (mImpl != null) {
            mImpl.sendLocation();
        }
    }

    @Override
    public void sendAltitude(boolean isShow) {
        if (mImpl != null) {
            mImpl.sendAltitude(isShow);
        }
    }

    @Override
    public void saveConsumeOilHistory(String json) {
        if (mImpl != null) {
            mImpl.saveConsumeOilHistory(json);
        }
    }

    @Override
    public boolean getNeedScanWhenDisconnectEC() {
        if (mImpl != null) {
            return mImpl.getNeedScanWhenDisconnectEC();
        }
        // Without an implementation this answers true, unlike the other boolean queries in this
        // class, which answer false.
        return true;
    }

    /**
     * The two sendHotspot2Car overloads differ only by the trailing bssid argument, and each
     * forwards its own arguments unchanged.
     */
    @Override
    public void sendHotspot2Car(String ssid, String psd, String freq, String autoWifi) {
        if (mImpl != null) mImpl.sendHotspot2Car(ssid, psd, freq, autoWifi);
    }

    @Override
    public void sendHotspot2Car(String ssid, String psd, String freq, String autoWifi, String bssid) {
        if (mImpl != null) mImpl.sendHotspot2Car(ssid, psd, freq, autoWifi, bssid);
    }

    @Override
    public boolean isBleNet() {
        if (mImpl != null) return mImpl.isBleNet();
        return false;
    }

    @Override
    public boolean isBleNetPhoneAP() {
        if (mImpl != null) return mImpl.isBleNetPhoneAP();
        return false;
    }

    @Override
    public void onBleSdkReceive(BluetoothGattCharacteristic characteristic, boolean isEcMutual) {
        // The GATT callbacks here and below are dropped when no implementation is loaded, and this
        // class keeps nothing from them.
        if (mImpl != null) mImpl.onBleSdkReceive(characteristic, isEcMutual);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice bluetoothDevice, UUID uuid) {
        if (mImpl != null) mImpl.onDeviceConnected(bluetoothDevice, uuid);
    }

    @Override
    public void onDeviceDisconnected() {
        if (mImpl != null) mImpl.onDeviceDisconnected();
    }

    @Override
    public void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean isEcMutual) {
        if (mImpl != null) mImpl.onFoundBluetoothGatt(gatt, characteristic, isEcMutual);
    }

    @Override
    public void setNeedScanWhenDisconnectEC(boolean need) {
        if (mImpl != null) {
            mImpl.setNeedScanWhenDisconnectEC(need);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        if (mImpl != null) mImpl.onCharacteristicWrite(characteristic);
    }

    @Override
    public void sendVanReportSupportMode(byte[] mode) {
        // The mode bytes are passed on as given; this class neither copies nor checks the array.
        if (mImpl != null) mImpl.sendVanReportSupportMode(mode);
    }

    @Override
    public void setNeedVerifyBle(boolean isNeed) {
        if (mImpl != null) mImpl.setNeedVerifyBle(isNeed);
    }

    @Override
    public void onCreteGroupSuccess() {
        if (mImpl != null) mImpl.onCreteGroupSuccess();
    }

    @Override
    public boolean isAutoConnectByBle() {
        // Both auto-connect-by-BLE queries default to false without an implementation.
        if (mImpl != null) return mImpl.isAutoConnectByBle();
        return false;
    }

    @Override
    public boolean isAutoSendBuildNetByBle() {
        if (mImpl != null) return mImpl.isAutoSendBuildNetByBle();
        return false;
    }

    @Override
    public void sendSyncTimeOld() {
        if (mImpl != null) mImpl.sendSyncTimeOld();
    }
}
