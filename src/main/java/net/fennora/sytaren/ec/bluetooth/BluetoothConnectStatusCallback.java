/*
 * Listener contract for the link, power and target-found events that BluetoothConnectManager sends
 * to each registered listener.
 */
package net.fennora.sytaren.ec.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothConnectStatusCallback {

    void onBluetoothDeviceConnected(BluetoothDevice device);

    void onBluetoothDeviceDisconnect(BluetoothDevice device);

    void onBluetoothStatusChanged(boolean isEnabled);

    void onFoundTargetDevice(BluetoothDevice bluetoothDevice);

}
