package app.connect;

import android.Manifest;

import io.reactivex.disposables.Disposable;

/**
 * The permissions that EYPermissionActivity walks through, and the poll that waits for a special
 * permission (overlay, write settings) granted on a system settings page.
 */
public class PermissionConfig {
    public static final PermissionConfig INSTANCE = new PermissionConfig();

    /** Runtime permissions of the dash link: location, Bluetooth, phone state, contacts. */
    public final String[] permissionsWithoutStorage = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
    };

    public final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** The link permissions plus storage (before Android 13). */
    public final String[] allPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** The running settings poll, if any. */
    public Disposable timer;

    public void disposeTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        timer = null;
    }
}
