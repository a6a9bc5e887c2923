package com.brinonex.utillibrary.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.location.LocationManagerCompat;

/**
 * The device's location switch.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    private static LocationManager manager() {
        return (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isGpsEnabled() {
        LocationManager lm = manager();
        // Either provider counts, so network-only location without GPS also gives true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True when location is switched on for the device.
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = manager();
        // LocationManager has no isLocationEnabled before API 28; the compat call covers those
        // versions too.
        return lm != null && LocationManagerCompat.isLocationEnabled(lm);
    }

    private static Intent settingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * Opens the system's location settings.
     */
    public static void openGpsSettings() {
        Intent intent = settingsIntent();
        // Started from the application context, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    /**
     * Opens the location settings through the launcher, whose callback runs when the user comes
     * back.
     */
    public static void openGpsSettings(ActivityResultLauncher<Intent> launcher) {
        // No FLAG_ACTIVITY_NEW_TASK here, since with it the result would come back at once as
        // canceled.
        launcher.launch(settingsIntent());
    }

    /**
     * Same as openGpsSettings(launcher).
     */
    public static void openGpsSettingsLauncher(ActivityResultLauncher<Intent> launcher) {
        openGpsSettings(launcher);
    }
}
