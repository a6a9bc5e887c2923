package net.fennora.sytaren.ec.bluetooth;

/** Bluetooth requests from the head unit (names are the car's Bluetooth address). */
public interface BluetoothEventCallback {
    void onReceiveRequestBluetoothEnable(String carBluetoothMac);

    void onReceiveRequestBluetoothPermission(String carBluetoothMac);

    /**
     * True when the head unit reports its Bluetooth as connected to the phone.
     */
    void onReceiveBluetoothIsConnected(boolean isConnect);
}
