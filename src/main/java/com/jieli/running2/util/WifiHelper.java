package com.jieli.running2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Wi-Fi facts the Jieli screens need: the current connection (the dashcam's access point), the
 * gateway address (the dashcam itself) and forgetting a saved network after its name or password
 * changed on the device.
 */
public final class WifiHelper {

    private static WifiHelper instance;

    private final WifiManager wifiManager;

    private WifiHelper(Context context) {
        // The application context is used, so the singleton does not hold an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiHelper getInstance(Context context) {
        if (instance == null) {
            // The first context passed wins; later ones are ignored.
            instance = new WifiHelper(context);
        }
        return instance;
    }

    /** The SSID without the quotes Android puts around it; "" for null or the unknown SSID. */
    public static String formatSSID(String ssid) {
        // The unknown-SSID marker is treated the same as no connection.
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Requiring length >= 2 keeps a lone quote from being cut. "\"CAM-1\"" gives CAM-1.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public WifiInfo getWifiConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /** The gateway of the Wi-Fi the phone is on as dotted text, or null when there is none. */
    public String getGateWay(Context context) {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // A gateway of 0 means no DHCP lease, e.g. Wi-Fi is not connected.
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int gateway = dhcp.gateway;
        // DhcpInfo holds the address lowest byte first: 0x0101A8C0 gives 192.168.1.1. The masks
        // cancel the sign that >> carries down.
        return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
    }

    /** Forgets the saved network of that SSID (only networks this app added can be removed). */
    @SuppressLint("MissingPermission")
    public void removeSavedNetWork(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // null (e.g. Wi-Fi off) leaves nothing to remove.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            // Stored SSIDs carry quotes, so both sides are compared without them; every match is
            // removed.
            if (ssid.equals(formatSSID(config.SSID))) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
        wifiManager.saveConfiguration();
    }
}
