/*
 * Turns a scanned QR string into key/value parameters and picks a connection type code from them.
 * parseResult extracts the URL query, or a query placed after a '#' fragment, into a map.
 * calculationType then tests the action field's bit flags and the bt, wifi and hotspot support
 * checks in a fixed order, and reports the first matching TYPE_ code through the listener. Each
 * support check first honours a stored SpUtil boolean that forces it true. When the action is
 * absent, empty, "wifi" or "0", the checks fall back to the name and bm fields.
 */
package net.fennora.sytaren.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;

public class QrScanUtils {

    private static final String TAG = "QrScanUtils";

    public static final String KEY_BLE = "ble";
    public static final String KEY_MAC = "mac";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_NAME = "name";
    public static final String KEY_BT_MAC = "bm";
    public static final String FT_MAC_END = "_ftpair";
    public static final String KEY_ACTION = "action";

    /**
     * Bit flags. One action value may carry several of them, and the action field may list several
     * values separated by '|'.
     */
    public static final int QR_ACTION_DEFAULT = 0x0000;
    public static final int QR_ACTION_WIFI_AP_MODE_CUSTOMIZED = 0x0001;
    public static final int QR_ACTION_WIFI_AP_MODE_ACCESS_INTERNET = 0x0002;
    public static final int QR_ACTION_WIFI_STATION_MODE = 0x0004;
    public static final int QR_ACTION_WIFI_P2P_MODE = 0x0008;
    public static final int QR_ACTION_USB_ANDROID = 0x0010;
    public static final int QR_ACTION_USB_IPHONE = 0x0020;
    public static final int QR_ACTION_BT = 0x0040;


    /**
     * Codes delivered to OnCalculationListener; they are plain identifiers, not flags.
     */
    public static final int TYPE_BT_NO_MAC = 6;
    public static final int TYPE_BT = 1;
    public static final int TYPE_WLAN = 2;
    public static final int TYPE_HOTPOINT = 3;
    public static final int TYPE_WLAN_BT = 4;
    public static final int TYPE_HOTPOINT_BT = 5;
    public static final int TYPE_NET_BLE = 7;
    public static final int TYPE_QR_HOTSPOT = 8;
    public static final int TYPE_NOT_SUPPORTED = 0;

    public interface OnCalculationListener {
        void calculationBleResult(Map<String, String> result, int typeOfD);
    }

    /**
     * Checks run in this order and the first hit wins: bit 0x0080 on any action entry, then the
     * five bt/wifi/hotspot combinations, then bit 0x0200, then the fallback. Example with no
     * stored overrides: action=8|64 with a valid bm gives entries [8, 64], and neither has bit
     * 0x0080. Bt is unsupported because only the first positive entry (8) is tested for 0x0040.
     * Wifi is supported because 8 has the P2P bit. Hotspot fails because an entry equals 8. The
     * result is TYPE_WLAN.
     */
    public static void calculationType(String qrStr, OnCalculationListener listener) {
        L.d("QrScanUtils","url = " + qrStr);
        Map<String, String> result = parseResult(qrStr);
        String action = result.get(KEY_ACTION);
        if (action != null) {
            int[] actions = calAction(action);
            for (int i : actions) {
                if (i > 0) {
                    if (supportBleNetMode(i)) {
                        L.d("QrScanUtils","calculationType == TYPE_NET_BLE ");
                        if (listener != null) listener.calculationBleResult(result, TYPE_NET_BLE);
                        return;
                    }
                }
            }
        }
        if (isBtConnectable(result)
                && !isWifiSupported(result) && !isHotpointSupported(result)) {
            L.d("QrScanUtils","calculationType == TYPE_BT ");
            if (listener != null) listener.calculationBleResult(result, TYPE_BT);
            return;
        }
        if (!isBtConnectable(result) && isWifiSupported(result) && !isHotpointSupported(result)) {
            L.d("QrScanUtils","calculationType == TYPE_WLAN ");
            if (listener != null) listener.calculationBleResult(result, TYPE_WLAN);
            return;
        }
        if (!isBtConnectable(result) && !isWifiSupported(result) && isHotpointSupported(result)) {
            L.d("QrScanUtils","calculationType == TYPE_HOTPOINT ");
            if (listener != null) listener.calculationBleResult(result, TYPE_HOTPOINT);
            return;
        }
        if (isBtConnectable(result) && isWifiSupported(result) && !isHotpointSupported(result)) {
            L.d("QrScanUtils","calculationType == TYPE_WLAN_BT ");
            if (listener != null) listener.calculationBleResult(result, TYPE_WLAN_BT);
            return;
        }
        if (isBtConnectable(result) && !isWifiSupported(result) && isHotpointSupported(result)) {
            L.d("QrScanUtils","calculationType == TYPE_HOTPOINT_BT ");
            if (listener != null) listener.calculationBleResult(result, TYPE_HOTPOINT_BT);
            return;
        }
        String action2 = result.get(KEY_ACTION);
        if(action2 != null){
            int[] actions = calAction(action2);
            for (int i : actions) {
                if(i > 0) {
                    // Only positive entries are tested; bit 0x0200 on any of them selects
                    // TYPE_QR_HOTSPOT.
                    if((i&0x0200) == 0x0200) {
                        L.d("QrScanUtils","calculationType == " + "TYPE_QR_HOTSPOT");
                        if (listener != null)
                            listener.calculationBleResult(result, TYPE_QR_HOTSPOT);
                        return;
                    }

                }

            }
        }
        // When the wifi and hotspot checks are both true, none of the combinations above matches.
        // Without a 0x0200 bit this block is skipped as well, and the listener is not called at
        // all.
        if (!isBtConnectable(result) && !isWifiSupported(result) && !isHotpointSupported(result)
                ) {
            if(isBtSupported(result)  && !hasValidBtMac(result)){
                L.d("QrScanUtils","calculationType == TYPE_BT_NO_MAC ");
                if (listener != null) listener.calculationBleResult(result, TYPE_BT_NO_MAC);
            }else {
                L.d("QrScanUtils","calculationType == TYPE_NOT_SUPPORTED ");
                if (listener != null) listener.calculationBleResult(result, TYPE_NOT_SUPPORTED);
            }
        }

    }



    /**
     * Never returns null: empty input or a failure yields an empty or partial map. Keys are
     * lower-cased, values are URL-decoded as UTF-8, pairs without '=' are skipped, and a repeated
     * key keeps its last value.
     */
    public static Map<String, String> parseResult(String scanResult) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(scanResult)) {
            // handle URL, maybe has no params
            try {
                String queryStr = null;
                try {
                    // java.net.URL rejects schemes that have no registered handler; that case
                    // lands in the fallback below instead of ending the parse.
                    queryStr = new URL(scanResult).getQuery();
                } catch (Exception e) {
                    L.e(TAG, "Invalid URL format, falling back to string parsing ：" + e);
                }
                if (TextUtils.isEmpty(queryStr)) {
                    // Handle the case when there are no query parameters in the URL
                    queryStr = "";
                    // The fallback takes the text after the first '?' that follows the first '#'.
                    // For "…#/pair?ssid=a&pwd=b" the query becomes "ssid=a&pwd=b". Without both
                    // markers it stays "" and the map ends up empty.
                    int queryIndex = scanResult.indexOf('#');
                    if (queryIndex != -1) {
                        String fragment = scanResult.substring(queryIndex + 1);
                        int queryIndex2 = fragment.indexOf('?');
                        if (queryIndex2 != -1) {
                            queryStr = fragment.substring(queryIndex2 + 1);
                        }
                    }
                }
                String[] queryStrArray = queryStr.split("&");
                for (String pairStr : queryStrArray) {
                    int index = pairStr.indexOf("=");
                    if (index == -1) {
                        continue;
                    }
                    String key = pairStr.substring(0, index).toLowerCase();
                    String value = pairStr.substring(index + 1);
                    // A malformed percent escape makes decode throw IllegalArgumentException; the
                    // catch below skips only that pair.
                    try {
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            L.e(TAG, e);
                            value = null;
                        }
                        if (value != null) {
                            params.put(key, value);
                        }
                    } catch (Exception e) {
                        L.e(TAG, "scan qr url parse error:  " + e);
                    }
                }
                L.d(TAG,"params parse result:" + params);
                return params;
            } catch (Exception e) {
                L.e(TAG, "scan qr url parse error:  " + e);
            }
        }
        return params;
    }


    /**
     * True whenever the text contains the FT_MAC_END marker anywhere; null gives false.
     */
    public static boolean isFordUrl(String url) {
        if (url != null) {
            if (url.contains("_ftpair")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A stored override returns true at once. For a default action, the bm field must be non-empty
     * and not all zeros. Otherwise only the first positive action entry decides, through the
     * 0x0040 bit: "0|64" is supported, "8|64" is not.
     */
    private static boolean isBtSupported(Map<String,String> result) {

        boolean support_bt = SpUtil.getBoolean(MainApplication.getInstance(),"sp_connect_support_bt",false);
        if (support_bt){
            return true;
        }

        String action = result.get(KEY_ACTION);
        if (isDefaultAction(action)) {

            String btMac = result.get(KEY_BT_MAC);
            return (!TextUtils.isEmpty(btMac) && !TextUtils.equals(btMac,"00:00:00:00:00:00"));

        } else if (action != null) {
            int[] actions = calAction(action);
            for (int i : actions) {
                if (i > 0) {

                    return supportBTMode(i);
                }
            }
        }

        return false;

    }


    /**
     * Requires both support and a usable bm value. calculationType uses this check, not
     * isBtSupported, for its main branches.
     */
    private static boolean isBtConnectable(Map<String,String> result) {
        if (isBtSupported(result)){
            return hasValidBtMac(result);
        }
        return false;
    }

    /**
     * An empty value, an all-zero value and the literal "NULL" all count as no MAC.
     */
    private static boolean hasValidBtMac(Map<String, String> result){
        String btMac = result.get(KEY_BT_MAC);
        return (!TextUtils.isEmpty(btMac) && !TextUtils.equals(btMac,"00:00:00:00:00:00")
                && !TextUtils.equals(btMac,"NULL"));
    }


    /**
     * Empty entries stay 0. The first non-numeric entry stops parsing, so it and every later entry
     * stay 0: "8||x|4" gives [8, 0, 0, 0]. String.split drops trailing empty entries, so "8|"
     * gives [8]. A null action throws, which is why every caller tests for null first.
     */
    public static int[] calAction(String action) {
        String[] actions = action.split("\\|");
        int[] value = new int[actions.length];
        for (int i = 0; i < actions.length; i++) {
            if (TextUtils.isEmpty(actions[i])) continue;
            try {
                value[i] = Integer.parseInt(actions[i]);
            } catch (Exception e) {
                break;
            }
        }
        return value;
    }

    /**
     * Default actions are only logged and give false. Otherwise the result is true only when an
     * entry equals 4, no entry equals 8, and both ssid and pwd are non-empty. "4" qualifies and
     * "4|8" does not; "12" does not either, even though it holds both bits.
     */
    private static boolean isHotpointSupported(Map<String, String> result) {
        boolean support_hotpoint = SpUtil.getBoolean(MainApplication.getInstance(),"sp_connect_support_hotpoint",false);
        if (support_hotpoint){
            return true;
        }
        String action = result.get(KEY_ACTION);
        if (isDefaultAction(action)) {
            L.e(TAG, "isOldQrVersion");
        } else if (action != null) {
            int[] actions = calAction(action);
            boolean wifiP2pMode = false;
            boolean staMode = false;
            for (int i : actions) {
                // Plain equality: only an entry exactly equal to 0x0008 or 0x0004 is looked at
                // here.
                if (i == QR_ACTION_WIFI_P2P_MODE) {
                    wifiP2pMode = supportWifiP2pMode(i);
                }
                if (i == QR_ACTION_WIFI_STATION_MODE) {
                    staMode = supportStaMode(i);
                }
            }
            if (!wifiP2pMode && staMode && !TextUtils.isEmpty(result.get(KEY_SSID)) && !TextUtils.isEmpty(result.get(KEY_PWD))) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a default action, a non-empty name field is enough. Otherwise any positive entry
     * carrying the P2P bit 0x0008 counts, so "12" qualifies.
     */
    private static boolean isWifiSupported(Map<String, String> result) {
        boolean support_wifi = SpUtil.getBoolean(MainApplication.getInstance(),"sp_connect_support_wifi",false);
        if (support_wifi){
            return true;
        }
        String action = result.get(KEY_ACTION);
        if (isDefaultAction(action)) {
            String name = result.get(KEY_NAME);

            return !TextUtils.isEmpty(name);
        } else if (action != null) {
            int[] actions = calAction(action);
            for (int i : actions) {
                if (i > 0 && supportWifiP2pMode(i)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Null, empty, "wifi" and "0" mark the form that the support checks handle through the name
     * and bm fields.
     */
    private static boolean isDefaultAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return true;
        } else {
            return TextUtils.equals(action, "wifi") || TextUtils.equals(action, "0");
        }

    }

    public static boolean supportWifiP2pMode(int action) {
        return (action & QR_ACTION_WIFI_P2P_MODE) == QR_ACTION_WIFI_P2P_MODE;
    }

    public static boolean supportStaMode(int action) {
        return (action & QR_ACTION_WIFI_STATION_MODE) == QR_ACTION_WIFI_STATION_MODE;
    }

    public static boolean supportBTMode(int action){return  (action & QR_ACTION_BT) == QR_ACTION_BT;}

    public static boolean supportBleNetMode(int action){return  (action & 0x0080) == 0x0080;}
}
