/*
 * Contract for the head unit Bluetooth connection manager, covering connection check codes, status
 * listener registration and a single event callback.
 */
package net.fennora.sytaren.ec.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 车机蓝牙连接管理
 */
public interface IBluetoothConnectManager {
    /**
     * Zero means success; each negative code names the condition that failed, such as -3 for no
     * adapter and -4 for Bluetooth off.
     */
    int CHECK_CONNECT_SUCCESS = 0;
    int CHECK_CONNECT_ERROR_NOT_SUPPORT = -1;
    int CHECK_CONNECT_ERROR_EC_CONNECTED = -2;
    int CHECK_CONNECT_ERROR_BLUETOOTH_ADAPTER_NULL = -3;
    int CHECK_CONNECT_ERROR_BLUETOOTH_DISABLE = -4;
    int CHECK_CONNECT_ERROR_PERMISSION_BLUETOOTH_CONNECT = -5;
    int CHECK_CONNECT_ERROR_DEVICE_DISCONNECTED = -6;

    /**
     *     -3 没有蓝牙设备
     *     -4 蓝牙没有开启
     */
    int checkConnect2EcWithBluetooth();

    /**
     * 设置蓝牙连接状态的回调
     */
    void setBluetoothConnectStatusCallback(BluetoothConnectStatusCallback callback);

    void removeBluetoothConnectStatusCallback(BluetoothConnectStatusCallback callback);

    int connect2EcWithBluetooth(BluetoothDevice bluetoothDevice);

    /**
     * 设置蓝牙事件回调
     * @param callback 回调接口
     */
    void setBluetoothEventCallback(BluetoothEventCallback callback);
}
