package net.fennora.sytaren.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import java.util.UUID;

/**
 * What BleRespBridge forwards to BleRespBridgeImpl when that class can be loaded; BleRespBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface BleRespBridgeInterface {
    boolean supportBleNet();

    void init(Context context);

    void sendBuildNetRequest();

    /**
     * All four arguments are Strings, so a swapped order still compiles. The overload below adds
     * channel between macAddress and ip.
     */
    void sendHotspot2Car(String id, String key, String macAddress, String ip);

    void sendHotspot2Car(String id, String key, String macAddress,String channel, String ip);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isNotify);

    void setProtocolMtu(int mtu);

    void sendCarInfoType(byte[] data);

    void setConnected(BluetoothDevice device, UUID serviceUuid);

    void disConnected();

    /**
     * The int arguments sit next to each other, so swapping crossDestDis, remainDis or remainTime
     * still compiles.
     */
    void sendNaviInfo(int crossCode, int crossDestDis, String roadName, float speed, int remainDis, int remainTime, String naviDestination);

    void sendNaviEnd();

    void onFoundBluetoothGatt(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean isScan);

    void sendTime();

    /**
     * sendWeatherOld has the same parameters, and implementers must provide both.
     */
    void sendWeather(String city, int temperature_now, int temperature_min, int temperature_max, int type, int code);

    /**
     * Longitude comes before latitude here, and a swapped pair of doubles still compiles.
     */
    void sendGPS(double longitude, double latitude, double altitude, String address);

    void needVerifyBle(boolean needVerifyBle);

    /**
     * Every overload takes only Strings, so argument order is unchecked by the compiler.
     */
    void sendAppMessage(String id, String msg);

    void sendAppMessage(String id, String msg, String desc);

    void sendAppMessage(String id, String msg, String sourceAvatar, String notifyTime);

    void sendWeatherOld(String city, int temperature_now, int temperature_min, int temperature_max, int type, int code);

    void sendAltitude(int altitude);

    void sendTimeOld();

    void sendSyncTimeOld();

    void setImei(String id);

}
