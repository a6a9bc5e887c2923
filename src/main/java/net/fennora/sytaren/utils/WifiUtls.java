/*
 * Static helpers that query and toggle Wi-Fi and the hotspot. Each call looks up WifiManager or
 * ConnectivityManager from the passed Context, and the query helpers answer false, 0 or -1 when
 * the service is missing or a lookup fails. The hotspot queries use reflection on WifiManager and
 * WifiConfiguration members that are not part of the public SDK, so their results depend on the
 * platform build. No state is shared apart from the log tag.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiUtls {
    static String TAG = "WifiUtls";

    /**
     * 判断wifi是否打开
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            return mWifiManager.isWifiEnabled();
        } else {
            return false;
        }
    }

    /**
     * 判断Wifi AP是否打开
     */
    public static boolean isWifiApOpen(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                // getWifiApState and WIFI_AP_STATE_ENABLED are looked up by name at runtime, and
                // the state is compared with the field read from the same class, so the constant's
                // value is never hard-coded. Any reflection failure is logged and reported as
                // closed.
                Method method = manager.getClass().getDeclaredMethod("getWifiApState");
                int state = (int) method.invoke(manager);
                Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
                int value = (int) field.get(manager);
                L.d(TAG, "isWifiApOpen->state:" + state + ", value:" + value);
                return state == value;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * 获取wifi AP的频段
     */
    public static int getWifiFrequencyState(Context context) {
        // wifi管理器
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // 通过反射调用getWifiApConfiguration得到wifi配置信息
            Method method = WifiManager.class.getDeclaredMethod("getWifiApConfiguration");
            // invoke returns the hotspot configuration as a plain Object; after the cast, the
            // hidden apBand field gives the band as the platform encodes it.
            Object object = method.invoke(wifimanager);
            WifiConfiguration configuration = (WifiConfiguration) object;
            // 获得该配置信息的频带
            Field field = WifiConfiguration.class.getDeclaredField("apBand");
            return field.getInt(configuration);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // -1 means the band could not be read: the method or field is missing, access was refused,
        // or no configuration came back.
        return -1;
    }


    /**
     * 获取连接wifi的频率
     */
    public static int getConnectedWifiFrenquenfy(Context context) {
        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        // 0 is returned when there is no manager or no connection info; otherwise getFrequency
        // gives the current channel in MHz, for example 2412 or 5180.
        int wifi = 0;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            wifi = wifiInfo.getFrequency();
        }
        return wifi;
    }

    /**
     * 判断Wifi连接是否开启
     */
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Reports whether a Wi-Fi link is actually connected. This differs from isWifiTurnedOn,
        // because the radio can be on with no network joined.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * 判断Wifi是否已开启
     */
    public static boolean isWifiTurnedOn(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    /**
     * 启动Wifi
     */
    public static boolean turnOnWifi(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns whatever setWifiEnabled reports, which is true when the request was accepted.
        return mWifiManager.setWifiEnabled(true);
    }

    /**
     * 关闭Wifi
     */
    public static boolean turnOffWifi(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.setWifiEnabled(false);
    }


}
