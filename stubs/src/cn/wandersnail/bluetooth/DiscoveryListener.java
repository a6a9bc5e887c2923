// Stand-in for the wandersnail classic-Bluetooth library (cn.wandersnail.bluetooth), see BTManager: called members only.
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface DiscoveryListener {
    void onDiscoveryStart();

    void onDiscoveryStop();

    void onDeviceFound(BluetoothDevice device, int rssi);

    void onDiscoveryError(int errorCode, String errorMsg);
}
