/*
 * Checks Bluetooth support, remembers one bound device MAC and checks network connectivity. The
 * MAC lives in the preferences file named by Util.SP_FILE_NAME, under the key ble_saved_mac.
 * setDeviceBinding writes or clears that key, and getDeviceIsBinding and getAutoConnectMac read it
 * back. Because only one key is used, each successful bind replaces any earlier one.
 */
package net.fennora.sytaren.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import net.fennora.sytaren.bluetooth.bean.IDevice;

public class BleUtil {

    private static final String TAG = "BleUtil";
    private final static String SP_KEY = "ble_saved_mac";

    /**
     * Returns true only when three things hold: the package manager reports the Bluetooth LE
     * feature, the Bluetooth system service is a BluetoothManager, and that manager has a non-null
     * adapter. A null context or null package manager yields false.
     */
    public static boolean supportBle(final Context context) {
        if (context != null) {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null && packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                final Object manager = context.getSystemService(Context.BLUETOOTH_SERVICE);
                return (manager instanceof BluetoothManager && ((BluetoothManager) manager).getAdapter() != null);
            }
        }
        return false;
    }

    /**
     * Uses the default adapter rather than a context; any exception from the lookup is logged and
     * treated as disabled.
     */
    public static boolean isBluetoothEnabled() {
        try {
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return (adapter != null && adapter.isEnabled());
        } catch (Exception e) {
            LogHelper.e(TAG, e);
        }
        return false;
    }

    /**
     * Compares with TextUtils.equals, so when nothing is stored (null) only a null mac matches; an
     * empty string does not.
     */
    public static boolean getDeviceIsBinding(Context context, String mac) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Util.SP_FILE_NAME, Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("ble_saved_mac", null);
        return TextUtils.equals(str, mac);
    }

    /**
     * A null device is passed on as an empty MAC. The String overload refuses to store that when
     * binding but still clears the key when unbinding.
     */
    public static void setDeviceBinding(Context context, IDevice device, boolean isBinding) {
        if (device != null) {
            setDeviceBinding(context, device.address, isBinding);
        } else {
            setDeviceBinding(context, "", isBinding);
        }
    }

    /**
     * Binding with a null or empty MAC logs an error and leaves any previously stored MAC in
     * place; apply still runs with no pending change. Unbinding removes the key whatever mac is
     * given.
     */
    public static void setDeviceBinding(Context context, String mac, boolean isBinding) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Util.SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isBinding) {
            if (mac != null && mac.length() > 0) {
                editor.putString("ble_saved_mac", mac);
            } else {
                LogHelper.e(TAG, "setDeviceBinding error");
            }
        } else {
            editor.remove("ble_saved_mac");
        }
        editor.apply();
    }

    /**
     * Returns an empty string, not null, when no device is bound.
     */
    public static String getAutoConnectMac(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Util.SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ble_saved_mac", "");
    }

    /**
     * Returns false when the connectivity service is unavailable or when there is no active
     * network that reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
