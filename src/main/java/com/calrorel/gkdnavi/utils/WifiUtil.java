package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.example.ipcamera.application.BsdzApplication;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;

/**
 * Wi-Fi helpers for the camera link. The camera is the gateway of the Wi-Fi the phone joined;
 * the setting {@link #CAMERA_HOST_PROPERTY} names the camera host instead (every camera address
 * in the module is read from {@link #getCameraIp()}).
 */
public class WifiUtil {

    /**
     * 行车记录仪地址的设置项 (system property), e.g. "127.0.0.1"; unset means the Wi-Fi gateway.
     */
    public static final String CAMERA_HOST_PROPERTY = "dashcam.host";

    private static final WifiUtil instance = new WifiUtil();

    public static WifiUtil getInstance() {
        return instance;
    }

    private static WifiManager wifiManager(Context context) {
        // The application context keeps the WifiManager from holding on to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The joined Wi-Fi name without quotes, or "" when there is none.
     */
    public String currentSSid(Context context) {
        WifiManager manager = wifiManager(context);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // getSSID wraps a UTF-8 name in quotes, so "\"cam\"" becomes cam. A lone '"' is left as it
        // is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The system reports "<unknown ssid>" when the name is withheld, e.g. without location
        // permission; that counts as no Wi-Fi.
        if ("<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /**
     * The MAC of the joined access point (the camera), or "" when there is none.
     */
    public String currentBssid(Context context) {
        WifiManager manager = wifiManager(context);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    /**
     * Opens the system Wi-Fi settings, where the user joins the camera's hotspot.
     */
    public void gotoWifiSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The camera's address (no scheme): the setting when it is given, otherwise the gateway of
     * the Wi-Fi.
     */
    public String getCameraIp() {
        // The property wins even while Wi-Fi is up, and it may carry a port, which
        // getCameraHostName strips.
        String host = System.getProperty(CAMERA_HOST_PROPERTY);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        WifiManager manager = wifiManager(BsdzApplication.getAppContext());
        DhcpInfo dhcpInfo = manager == null ? null : manager.getDhcpInfo();
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        return intToIp(gateway);
    }

    /**
     * The camera's host without a port, for its sockets.
     */
    public String getCameraHostName() {
        String camera = getCameraIp();
        int colon = camera.lastIndexOf(':');
        return colon > 0 ? camera.substring(0, colon) : camera;
    }

    /**
     * The phone's own address facing the camera: the Wi-Fi address, or when that is unknown the
     * local address the system picks for a route to the camera.
     */
    public String getClientIp() {
        WifiManager manager = wifiManager(BsdzApplication.getAppContext());
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        // With the property set, the Wi-Fi address is skipped, because the camera may be reached
        // over another interface.
        if (ip != 0 && TextUtils.isEmpty(System.getProperty(CAMERA_HOST_PROPERTY))) {
            return intToIp(ip);
        }
        String camera = getCameraIp();
        // Here the first ':' cuts off the port.
        int colon = camera.indexOf(':');
        String cameraHost = colon > 0 ? camera.substring(0, colon) : camera;
        // Connecting a UDP socket sends nothing. It only makes the system choose the route and
        // local address toward the camera; any port serves.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName(cameraHost), 9));
            InetAddress local = socket.getLocalAddress();
            // An unrouted socket reports the any-address, which is no answer.
            if (local != null && !local.isAnyLocalAddress()) {
                return local.getHostAddress();
            }
        } catch (Exception e) {
            LogUtils.e("getClientIp", String.valueOf(e));
        }
        return intToIp(ip);
    }

    /**
     * DHCP addresses are little-endian ints: 0x0101A8C0 is 192.168.1.1.
     */
    public static String intToIp(int ip) {
        // Locale.US keeps ASCII digits. '& 0xff' drops the sign that >> carries into the top byte.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * Whether some network reaches the internet (the camera's Wi-Fi does not), as the system
     * validated it.
     */
    public static boolean pingNet() {
        ConnectivityManager cm = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network cellular = NetWorkClient4G.cellularNetwork;
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            // The cellular network held by NetWorkClient4G counts even before the system validates
            // it.
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) || network.equals(cellular))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls back when a Wi-Fi network is (again) available, e.g. after the camera restarted its
     * Wi-Fi with a new name or password.
     */
    public void checkAvailableNetwork(ConnectivityManager.NetworkCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || callback == null) {
            return;
        }
        try {
            // Unregistering first lets the same callback be registered again, since registering it
            // twice throws.
            cm.unregisterNetworkCallback(callback);
        } catch (Exception ignored) {
            // not registered yet
        }
        android.net.NetworkRequest request = new android.net.NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        try {
            cm.registerNetworkCallback(request, callback);
        } catch (Exception e) {
            LogUtils.e("checkAvailableNetwork", String.valueOf(e));
        }
    }

    /**
     * true binds the process to the camera's Wi-Fi, so plain sockets and HTTP reach the camera
     * even though that Wi-Fi has no internet; false releases the binding.
     */
    public static void setDefaultNetwork(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) BsdzApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        try {
            if (wifi) {
                Network network = NetWorkClient4G.getInstance().getWifiNetwork();
                if (network != null) {
                    // With no known Wi-Fi network nothing changes, and an earlier binding stays in
                    // place.
                    cm.bindProcessToNetwork(network);
                }
            } else {
                // null hands routing back to the system's default network.
                cm.bindProcessToNetwork(null);
            }
        } catch (Exception e) {
            LogUtils.e("setDefaultNetwork", String.valueOf(e));
        }
    }
}
