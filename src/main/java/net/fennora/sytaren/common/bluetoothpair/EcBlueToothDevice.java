/*
 * Plain holder for a Bluetooth device's MAC address, name and PIN, with key-name constants and a
 * method that copies another instance.
 */
package net.fennora.sytaren.common.bluetoothpair;

public class EcBlueToothDevice {

    /**
     * Key strings matching the three fields below.
     */
    public static final String MAC = "mac";
    public static final String NAME = "name";
    public static final String PIN = "pin";
    private String mac;
    private String name;
    private String pin;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Copies all three fields from another instance; a null argument leaves this object unchanged.
     */
    public void cloneDate(EcBlueToothDevice ble) {
        if (ble != null) {
            this.mac = ble.getMac();
            this.pin = ble.getPin();
            this.name = ble.getName();
        }
    }

    public String getMac() {
        return mac;
    }

    public String getPin() {
        return pin;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EcBlueToothDevice{" +
                "name='" + name + '\'' +
                ", pin='" + pin + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
