/*
 * Decides whether Wi-Fi Direct may be used, from a stored flag under the preference key
 * wifi_direct_check_5g and the device's 5 GHz support. isEnable returns true unless the flag is
 * set, in which case it returns the result of support5G. setCheckState writes the flag and
 * getCheckState reads it, and both treat a missing flag as false.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class WifiDirectUtil {
    private static final String TAG = "WifiDirectUtil";

    public static boolean isEnable() {
        boolean isEnable;
        boolean check5GHzBandSupport = SpUtil.getBoolean(MainApplication.getInstance(), "wifi_direct_check_5g", false);
        if (check5GHzBandSupport) {
            isEnable = support5G();
            L.d(TAG, "isEnable:" + isEnable);
        } else {
            L.d(TAG, "no need to check 5g support");
            isEnable = true;
        }
        return isEnable;
    }

    public static void setCheckState(boolean check) {
        L.d(TAG, "setCheckState:" + check);
        // For builds where the bridge flag is true, the check is always stored as off, so isEnable
        // on those builds never depends on 5 GHz support.
        if (BuildConfigBridge.getImpl().isMotoTool()) {
            check = false;
        }
        SpUtil.put(MainApplication.getInstance(), "wifi_direct_check_5g", check);
    }

    public static boolean getCheckState() {
        boolean state = SpUtil.getBoolean(MainApplication.getInstance(), "wifi_direct_check_5g", false);
        L.d(TAG, "getCheckState:" + state);
        return state;
    }

    public static boolean support5G() {
        boolean result = false;
        // Returns false when the Wi-Fi system service is unavailable.
        WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            result = wifiManager.is5GHzBandSupported();
        }
        L.d(TAG, "sdk:" + Build.VERSION.SDK_INT + ", support5G:" + result);
        return result;
    }
}
