// Stand-in for the wandersnail classic-Bluetooth library (cn.wandersnail.bluetooth), see BTManager: called members only.
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface EventObserver {
    default void onConnectionStateChanged(BluetoothDevice device, int state) { }

    default void onRead(BluetoothDevice device, byte[] value) { }
}
