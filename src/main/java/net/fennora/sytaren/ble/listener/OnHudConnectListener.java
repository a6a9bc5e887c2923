/*
 * Callbacks for the lifecycle of a HUD Bluetooth session: scan start, each found device, scan stop
 * or failure, connect, device info read, hardware errors and disconnect. Implementers must provide
 * every abstract method.
 */
package net.fennora.sytaren.ble.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;

public interface OnHudConnectListener {
    void onStartScan();

    /**
     * @param device 搜索到的设备。
     * @param like   扫描到的设备是否是倾向链接的设备
     *               true:倾向连接设备
     *               false:非倾向连接设备
     */
    void onScanDevice(IDevice device, boolean like);

    void onStopScan();

    /**
     * 已经连接到hud
     */
    void onDeviceConnected(IDevice device);

    /**
     * 硬件异常的回调
     */
    void onError(IErrorEvent errorEvent);


    /**
     * 扫描失败
     */
    void onScanError(String errMsg);


    void onDeviceDisconnected(IDevice device, int status);

    /**
     * 硬件配置
     */
    void onReadDeviceInfo(IDevice device);

    /**
     * Has a no-op default body, so implementers need not override it.
     */
    default void onReceiveBleConnected() {

    }

    /**
     * find the specified char
     */
    default void onFoundBluetoothGatt(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean EC_BLUETOOTH_DEVICE_GATT_CHAR){

    }
}
