package net.fennora.sytaren.ble.listener;

/** Lets the BLE pages follow BleService binding, background scans and the Bluetooth adapter. */
public interface InterceptBluetoothStateListener {
    void onStartBgScan();

    /**
     * isSuccess is false when binding to BleService did not succeed.
     */
    void onBindService(boolean isSuccess);

    void onBluetoothStateChanged(boolean on);
}
