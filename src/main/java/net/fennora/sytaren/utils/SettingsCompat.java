package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Overlay ("draw over other apps") and battery-optimisation permission checks.
 */
public class SettingsCompat {
    private static final String TAG = "SettingsCompat";

    private SettingsCompat() {
    }

    public static boolean hasSystemAlertWindowPermission(Context context) {
        // Before Android 6 the overlay permission is granted at install, so it counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null context reads as not granted.
        return context != null && Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user grants the overlay permission to this app.
     *
     * @return true when the settings screen was started
     */
    public static boolean requestOverLay(Context context) {
        // Also false before Android 6, where there is no such screen to open.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Only an Activity can start another activity in its own task; any other context needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            L.e(TAG, e, "requestOverLay");
            return false;
        }
    }

    /**
     * True when the system exempts this app from battery optimisation (it may keep running in
     * the background while projecting).
     */
    public static boolean hasIgnoreBatteryOptimization(Context context) {
        // Battery optimisation came with Android 6, so older releases count as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
