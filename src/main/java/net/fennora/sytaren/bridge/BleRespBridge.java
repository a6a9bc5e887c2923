/*
 * Acts as a process-wide front for the BLE response operations. It is a lazily created singleton
 * whose constructor tries to load a companion implementation class by reflection; each call is
 * then forwarded to that implementation. When the class cannot be loaded or instantiated, the
 * delegate stays null, supportBleNet reports false, and every other method does nothing. Callers
 * therefore need no separate feature check before calling. The protected constructor means callers
 * get the instance through getImpl.
 */
package net.fennora.sytaren.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.UUID;

import net.fennora.sytaren.utils.L;

public class BleRespBridge implements BleRespBridgeInterface {

    private static final String TAG = "BleRespBridge";

    /**
     * Delegate loaded by reflection in the constructor; null when loading failed. Every forwarding
     * method checks it first.
     */
    private BleRespBridgeInterface mImpl;

    /**
     * Shared instance handed out by getImpl and created on the first call.
     */
    private static BleRespBridgeInterface sInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both passed the outer test from each building an instance.
     * The lock is taken on BleBridge.class, not on this class.
     */
    public static BleRespBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (BleBridge.class) {
                if (sInstance == null) {
                    sInstance = new BleRespBridge();
                }
            }
        }
        return sInstance;
    }

    protected BleRespBridge() {
        // Builds the delegate name from the runtime class name. For this class that gives
        // net.fennora.sytaren.bridge.BleRespBridgeImpl. Because getClass is used, a subclass would
        // look for its own name plus "Impl" instead.
        String implClass = String.format("%sImpl", getClass().getName());
        try {
            // Uses the no-argument constructor. A missing class, a failed constructor, or a
            // delegate that does not implement BleRespBridgeInterface (the cast fails) all end in
            // the catch.
            mImpl = (BleRespBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception e) {
            // The failure is only logged and not rethrown, so construction always succeeds and the
            // bridge runs in no-op mode.
            L.e(TAG, String.format("not support %s", implClass));
        }
    }

    /**
     * Answers from whether the delegate loaded, not by forwarding, so it returns false exactly
     * when every other call here is a no-op.
     */
    @Override
    public boolean supportBleNet() {
        return mImpl != null;
    }

    @Override
    public void init(Context context) {
        if (mImpl != null) {
            mImpl.init(context);
        }
    }

    @Override
    public void sendBuildNetRequest() {
        if (mImpl != null) {
            mImpl.sendBuildNetRequest();
        }
    }

    @Override
    public void sendHotspot2Car(String id, String key, String macAddress, String ip) {
        if (mImpl != null) {
            mImpl.sendHotspot2Car(id, key, macAddress, ip);
        }
    }

    /**
     * Same as the four-argument form but passes a channel through. Each overload forwards to the
     * matching overload on the delegate.
     */
    @Override
    public void sendHotspot2Car(String id, String key, String macAddress,String channel, String ip) {
        if (mImpl != null) {
            mImpl.sendHotspot2Car(id, key, macAddress, channel,ip);
        }
    }


    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        if (mImpl != null) {
            mImpl.onCharacteristicWrite(characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isNotify) {
        if (mImpl != null) {
            mImpl.onCharacteristicChanged(characteristic, isNotify);
        }
    }

    @Override
    public void setProtocolMtu(int mtu) {
        if (mImpl != null) {
            mImpl.setProtocolMtu(mtu);
        }
    }

    @Override
    public void sendCarInfoType(byte[] data) {
        if (mImpl != null) {
            mImpl.sendCarInfoType(data);
        }
    }

    /**
     * Records the connected device and service UUID in the delegate. Without a delegate, nothing
     * is stored.
     */
    @Override
    public void setConnected(BluetoothDevice device, UUID serviceUuid) {
        if (mImpl != null) {
            mImpl.setConnected(device, serviceUuid);
        }
    }

    @Override
    public void disConnected() {
        if (mImpl != null) {
            mImpl.disConnected();
        }
    }

    @Override
    public void sendNaviInfo(int crossCode, int crossDestDis, String roadName, float speed, int remainDis, int remainTime, String naviDestination) {
        if (mImpl != null) {
            mImpl.sendNaviInfo(crossCode, crossDestDis, roadName, speed, remainDis, remainTime, naviDestination);
        }
    }

    @Override
    public void sendNaviEnd() {
        if (mImpl != null) {
            mImpl.sendNaviEnd();
        }
    }

    @Override
    public void onFoundBluetoothGatt(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean isScan) {
        if (mImpl != null) {
            mImpl.onFoundBluetoothGatt(bluetoothGatt, bluetoothGattCharacteristic, isScan);
        }
    }

    @Override
    public void sendTime() {
        if (mImpl != null) {
            mImpl.sendTime();
        }
    }

    @Override
    public void sendWeather(String city, int temperature_now, int temperature_min, int temperature_max, int type, int code) {
        if (mImpl != null) {
            mImpl.sendWeather(city, temperature_now, temperature_min, temperature_max, type, code);
        }
    }

    @Override
    public void sendGPS(double longitude, double latitude, double altitude, String address) {
        if (mImpl != null) {
            mImpl.sendGPS(longitude, latitude, altitude, address);
        }
    }

    @Override
    public void needVerifyBle(boolean needVerifyBle) {
        if (mImpl != null) {
            mImpl.needVerifyBle(needVerifyBle);
        }
    }

    @Override
    public void sendAppMessage(String id, String msg) {
        if (mImpl != null) {
            mImpl.sendAppMessage(id, msg);
        }
    }

    @Override
    public void sendAppMessage(String id, String msg, String desc) {
        if (mImpl != null) {
            mImpl.sendAppMessage(id, msg, desc);
        }
    }

    @Override
    public void sendAppMessage(String id, String msg, String sourceAvatar, String notifyTime) {
        if (mImpl != null) {
            mImpl.sendAppMessage(id, msg, sourceAvatar, notifyTime);
        }
    }

    @Override
    public void sendWeatherOld(String city, int temperature_now, int temperature_min, int temperature_max, int type, int code) {
        if (mImpl != null) {
            mImpl.sendWeatherOld(city, temperature_now, temperature_min, temperature_max, type, code);
        }
    }

    @Override
    public void sendAltitude(int altitude) {
        if (mImpl != null) {
            mImpl.sendAltitude(altitude);
        }
    }

    @Override
    public void sendTimeOld() {
        if (mImpl != null) {
            mImpl.sendTimeOld();
        }
    }

    @Override
    public void sendSyncTimeOld() {
        if (mImpl != null) {
            mImpl.sendSyncTimeOld();
        }
    }

    /**
     * Last forwarder. Like the rest, it drops the value silently when no delegate is loaded.
     */
    @Override
    public void setImei(String id) {
        if (mImpl != null) {
            mImpl.setImei(id);
        }
    }

}
