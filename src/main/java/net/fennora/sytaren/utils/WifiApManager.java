package net.fennora.sytaren.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reads the phone's hotspot state.
 */
public class WifiApManager {
    private static final WifiApManager INSTANCE = new WifiApManager();

    public static WifiApManager getInstance() {
        return INSTANCE;
    }

    /**
     * The hotspot state for statistics: WifiManager's WIFI_AP_STATE_* less 10, so 0 disabling,
     * 1 disabled, 2 enabling, 3 enabled, 4 failed; -1 when it cannot be read.
     */
    public int getWifiApStateForStat(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getWifiApState is not in the public SDK, so it is reached by reflection; any failure
            // on the way gives -1.
            Method method = WifiManager.class.getMethod("getWifiApState");
            int state = (Integer) method.invoke(wifiManager);
            // e.g. 13 becomes 3; a value under 10 is returned unchanged.
            return state >= 10 ? state - 10 : state;
        } catch (Exception e) {
            L.e("WifiApManager", "getWifiApStateForStat: " + e);
            return -1;
        }
    }
}
