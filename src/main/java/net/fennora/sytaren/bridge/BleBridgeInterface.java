/*
 * Sets out the bridge that the rest of the app calls for BLE work. It covers setup and teardown,
 * sending weather, location, altitude, hotspot and time data to the car, forwarding GATT callbacks
 * and connection events, and the wifi prompt dialogs. In BleBridgeImpl most methods pass straight
 * through to other bridges and helpers.
 */
package net.fennora.sytaren.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.UUID;

public interface BleBridgeInterface {

    /**
     * called when the group has been created successfully
     */
    void onCreteGroupSuccess();

    /**
     * hide the dialog currently shown
     */
    void hideDialog();

    void startWaitApConnectTimer();

    void stopWaitApConnectTimer();

    /**
     * save consume oil history
     */
    void saveConsumeOilHistory(String all);

    /**
     * whether ble net connected auto
     */
    boolean isAutoSendBuildNetByBle();

    /**
     * whether ble connected need auto_connect
     * @return true
     */
    default boolean isAutoConnectByBle() {
        // Implementations that do not override this always allow auto-connect; BleBridgeImpl
        // overrides it and checks the refuse list.
        return true;
    }

    void init(Context context);

    void initByBleNet(Context context);


    void destroy();

    /**
     * send van info by ble
     * @param data van info
     */
    void sendVanReportSupportMode(byte[] data);

    void sendWeatherLive();

    void sendLocation();

    /**
     * When true, the altitude is sent even if it is zero or negative.
     */
    void sendAltitude(boolean needSend);

    void sendHotspot2Car(String ssId, String passwd, String wifiMode, String homeMac);

    void sendHotspot2Car(String ssId, String passwd, String wifiMode, String homeMac, String hotspotIp);

    void sendSyncTimeOld();

    void setNeedVerifyBle(boolean need);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void onBleSdkReceive(BluetoothGattCharacteristic characteristic, boolean serviceDiscoverAllFinished);

    void onFoundBluetoothGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean serviceDiscoverAllFinished);

    void onDeviceConnected(BluetoothDevice device, UUID supportHid);

    void onDeviceDisconnected();

    boolean isBleNet();

    boolean isBleNetPhoneAP();

    void clearCache();

    /**
     * BleBridgeImpl starts this flag as true and only stores and returns it.
     */
    boolean getNeedScanWhenDisconnectEC();

    void setNeedScanWhenDisconnectEC(boolean need);

    /**
     * In Stand or Neutral builds each prompt can appear only a limited number of times until
     * clearCache resets the counters.
     */
    void showCloseWifiDialog();

    void showOpenWifiDialog();

}
