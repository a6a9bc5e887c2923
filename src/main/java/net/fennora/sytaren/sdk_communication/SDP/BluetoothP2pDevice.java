package net.fennora.sytaren.sdk_communication.SDP;

import android.bluetooth.BluetoothDevice;

import org.json.JSONObject;

/**
 * A car found over the classic-Bluetooth build-net exchange: the phone's Bluetooth link to it and
 * the car's network description (its Wi-Fi P2P name and MAC, or its AP credentials).
 * WifiDirectScanner keeps it to pick the car's P2P peer and to tell the car when the network is
 * up.
 */
public class BluetoothP2pDevice {

    private final BluetoothDevice phoneBtDevice;
    private final CarNetDeviceInfo carNetDeviceInfo;

    /**
     * Either argument may be null; toString copes with a null device.
     */
    public BluetoothP2pDevice(BluetoothDevice phoneBtDevice, CarNetDeviceInfo carNetDeviceInfo) {
        this.phoneBtDevice = phoneBtDevice;
        this.carNetDeviceInfo = carNetDeviceInfo;
    }

    public BluetoothDevice getPhoneBtDevice() {
        return phoneBtDevice;
    }

    public CarNetDeviceInfo getCarNetDeviceInfo() {
        return carNetDeviceInfo;
    }

    @Override
    public String toString() {
        // Only the Bluetooth address goes into the text, or null when there is no device.
        return "BluetoothP2pDevice{device=" + (phoneBtDevice == null ? null : phoneBtDevice.getAddress())
                + ", carNetDeviceInfo=" + carNetDeviceInfo + '}';
    }

    /**
     * The "carNetDeviceInfo" object of the car's build-net answer:
     * {"ssid","pwd","auth","mac","name","mode"}, the same fields as the BLE build-net status.
     */
    public static class CarNetDeviceInfo {
        private String ssid;
        private String pwd;
        private String auth;
        private String mac;
        private String name;
        private int mode;

        /**
         * Null for a null object.
         */
        public static CarNetDeviceInfo convert(JSONObject json) {
            if (json == null) {
                return null;
            }
            // optString gives "" and optInt gives 0 for a missing key, so a parsed object never
            // holds null fields: absent fields read as empty strings and mode as 0.
            CarNetDeviceInfo info = new CarNetDeviceInfo();
            info.ssid = json.optString("ssid");
            info.pwd = json.optString("pwd");
            info.auth = json.optString("auth");
            info.mac = json.optString("mac");
            info.name = json.optString("name");
            info.mode = json.optInt("mode");
            return info;
        }

        public String getSsid() {
            return ssid;
        }

        public String getPwd() {
            return pwd;
        }

        public String getAuth() {
            return auth;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        @Override
        public String toString() {
            // pwd is left out, so logging this object does not print the password.
            return "{ssid='" + ssid + "', auth='" + auth + "', mac='" + mac + "', name='" + name + "', mode=" + mode + '}';
        }
    }
}
