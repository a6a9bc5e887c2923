package net.fennora.sytaren.common.base;

import android.net.wifi.p2p.WifiP2pDevice;

/**
 * A Wi-Fi P2P peer in WifiDirectScanner's list: its address (id), name, the platform device and
 * when it was last connected (the list is sorted by that, newest first).
 */
public class WifiDirectDevice {
    /**
     * The peer's address, which identifies the device in the list.
     */
    private String id;
    private String name;
    /**
     * Last connection time. The scanner sorts its list by this, newest first, so a device without
     * it sorts as oldest.
     */
    private long time;
    private WifiP2pDevice wifiP2pDevice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public WifiP2pDevice getWifiP2pDevice() {
        return wifiP2pDevice;
    }

    public void setWifiP2pDevice(WifiP2pDevice wifiP2pDevice) {
        this.wifiP2pDevice = wifiP2pDevice;
    }

    @Override
    public String toString() {
        // wifiP2pDevice is left out of the string.
        return "WifiDirectDevice{id=" + id + ", name=" + name + ", time=" + time + '}';
    }
}
