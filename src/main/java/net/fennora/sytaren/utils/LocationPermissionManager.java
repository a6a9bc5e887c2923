package net.fennora.sytaren.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks once for the background location permission (Android 10 and up ask for it on its own).
 */
public class LocationPermissionManager {
    public static final int REQUEST_CODE = 0x4C50;
    /**
     * Set before the dialog is shown, so the user is asked at most once, even after a denial or
     * dismissal.
     */
    private static final String SP_KEY_REQUESTED = "background_location_requested";

    public interface OnLocationPermissionListener {
        void callback(boolean granted);
    }

    private static final LocationPermissionManager INSTANCE = new LocationPermissionManager();

    public static LocationPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean isHasRequestBackgroundLocationPermission() {
        return SpUtil.getBoolean(net.fennora.sytaren.common.base.MainApplication.getInstance(), SP_KEY_REQUESTED, false);
    }

    public void requestBackgroundLocationPermission(Activity activity) {
        requestBackgroundLocationPermission(activity, null);
    }

    /**
     * Granted at once below Android 10 or when already held; otherwise the system dialog is shown
     * (the first time only) and the listener hears that it is not granted yet.
     */
    public void requestBackgroundLocationPermission(Activity activity, OnLocationPermissionListener listener) {
        // Below Android 10 there is no separate background permission, so it counts as granted.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted && !isHasRequestBackgroundLocationPermission()) {
            // Stored before the request, so a denied or dismissed dialog is not shown again.
            SpUtil.put(activity, SP_KEY_REQUESTED, true);
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_CODE);
        }
        // Called at once with the state from before the dialog; the dialog's answer arrives in the
        // activity's onRequestPermissionsResult with REQUEST_CODE.
        if (listener != null) listener.callback(granted);
    }
}
