package net.fennora.sytaren.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Network and location state of the phone.
 */
public class NetUtils {
    private static final String TAG = "NetUtils";

    private NetUtils() {
    }

    /**
     * True when the phone has an active network that is available (Wi-Fi, mobile, Ethernet...).
     */
    public static boolean isOpenNetWork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The network must be both available and connected, so one that is still connecting counts
        // as closed.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * Like isOpenNetWork, but when the state cannot be read (for example the host app lacks
     * ACCESS_NETWORK_STATE) it answers true so that the caller still tries the request.
     */
    public static boolean isOpenNetWorkByTry(Context context) {
        try {
            return isOpenNetWork(context);
        } catch (Exception e) {
            L.e(TAG, e, "isOpenNetWorkByTry");
            // Answering true lets the request go ahead and fail on its own instead of being
            // blocked by the check.
            return true;
        }
    }

    /**
     * True when the active network is connected and offers internet access.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From Android 6 the capabilities tell whether the network offers internet; earlier only
        // the connected state is known.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            // INTERNET means the network claims internet access, not that access was validated.
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is a mobile (cellular) one, where data traffic costs money.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network counts, so on Wi-Fi with mobile data also on this is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when the GPS provider is switched on.
     */
    public static boolean isOpenGPS(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS only: with network location alone this is false, unlike isLocationEnabled.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when location is switched on in the system settings (any provider).
     */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The phone's IPv4 address: the Wi-Fi address when on Wi-Fi, otherwise the first
     * non-loopback IPv4 address of any interface; null when there is none.
     */
    public static String getIpAddress(Context context) throws SocketException {
        // Without a context only the interface scan runs.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // The Wi-Fi address is preferred when Wi-Fi is the active network.
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                // 0 means no address has been assigned yet, and the interface scan is used
                // instead.
                if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                    int ip = wifiInfo.getIpAddress();
                    return String.format(Locale.US, "%d.%d.%d.%d",
                            ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
                }
            }
        }
        // Interfaces are taken in the order the system lists them, so with several up the first
        // IPv4 address wins; a SocketException from the scan reaches the caller.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                // IPv6 addresses are skipped, so only a dotted IPv4 address is ever returned.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }
}
