/*
 * Reads the active network's state from the platform ConnectivityManager, which both methods look
 * up by the service name "connectivity". One method says whether the network is connected and
 * usable; the other sorts its transport into an int code. Each returns false or 0 when the
 * service, the network info or the capabilities are missing.
 */
package net.fennora.sytaren.hud.protocol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetUtils {


    /**
     * 判断网络是否已经连接且网络可用
     */
    public static boolean isOpenNetWork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // If capabilities cannot be read, isAvailable alone decides and the result is
                // true; otherwise the system must have validated the network.
                return capabilities != null ? capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) : true;
            }
        }
        return false;
    }

    public static int getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities != null) {
                // Wi-Fi is tested first, then cellular, then VPN, so a VPN running over Wi-Fi
                // returns 2, not 3; any other transport, or no active network, gives 0.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 2;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return 1;
                } else {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 3 : 0;
                }
            }
        }

        return 0;
    }

}
