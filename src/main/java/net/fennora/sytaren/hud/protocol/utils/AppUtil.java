package net.fennora.sytaren.hud.protocol.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * The app's identity as the HUD protocol reports it (package, version, the phone's Bluetooth name).
 */
public class AppUtil {

    /**
     * No fallback here, unlike the version getters.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // An empty string when the package info or its versionName can't be read.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int versionCode. 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    /** The phone's Bluetooth name, else its device name from the settings, else the model. */
    public static String getBluetoothName() {
        String name = null;
        // getName can throw SecurityException without the Bluetooth permission. It is caught so
        // the fallbacks below still run.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                name = adapter.getName();
            }
        } catch (SecurityException e) {
            HudProtocolLogger.e("getBluetoothName: " + e);
        }
        if (name == null || name.isEmpty()) {
            Context context = MainApplication.getInstance();
            // Without an application context, the settings lookup is skipped.
            name = context == null ? null : Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        // The model is the last fallback, used when both names are missing or empty.
        return name == null || name.isEmpty() ? android.os.Build.MODEL : name;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any exception gives null, which the getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
