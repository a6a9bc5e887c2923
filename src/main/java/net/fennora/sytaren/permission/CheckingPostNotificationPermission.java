/*
 * Reports and requests the app's permission to post notifications. When both the device and the
 * app target are Android 13 or higher it treats this as the POST_NOTIFICATIONS runtime permission
 * and asks through the launcher; otherwise it reads the notifications-enabled switch and can only
 * open the system settings. A static flag records that the runtime dialog was launched, and the
 * easy-connecting getters return exactly the opposite of the Android 13 test so the two stay in
 * step.
 */
package net.fennora.sytaren.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class CheckingPostNotificationPermission extends CheckingPermission {
    /**
     * Static, so it is shared by every instance for the life of the process; it is set only in
     * requestPermission and nothing here resets it.
     */
    private static boolean requestedForAndroid13;

    public static boolean isIsRequestedForAndroid13() {
        return requestedForAndroid13;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public PermissionState checkPermission() {
        Context context = MainApplication.getInstance();
        // Only with both conditions true does the runtime grant decide the state; otherwise the
        // check below decides.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                return PermissionState.STATE_GRANT;
            } else {
                return PermissionState.STATE_DENY;
            }
        }
        // Below the Android 13 path the state follows the notification switch of the app.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(MainApplication.getInstance());
        if (notificationManagerCompat.areNotificationsEnabled()) {
            return PermissionState.STATE_GRANT;
        }
        return PermissionState.STATE_DENY;
    }

    @SuppressLint({"InlinedApi", "ObsoleteSdkInt"})
    @Override
    public String[] getPermissions() {
        Context context = MainApplication.getInstance();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }
        // An empty array means there is nothing to request at runtime on this path.
        return new String[0];
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public boolean isEasyConnectingPermission() {
        Context context = MainApplication.getInstance();
        // True exactly when the Android 13 test in checkPermission fails; change both together.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU || context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.TIRAMISU;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public boolean isEasyConnectingSettingPermission() {
        Context context = MainApplication.getInstance();
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU || context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.TIRAMISU;
    }

    @Override
    public int permissionType() {
        // Fixed type id; CheckingPermissionEntityUtils uses it to look up this entry's
        // EcPermissionConfig.
        return 18;
    }

    @Override
    public void requestPermission(@NonNull Context context, ActivityResultLauncher<String[]> activityResultLauncher,
                                  ActivityResultLauncher<Intent> activityResultLauncherForResult) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            try {
                // Once the flag stored under the rationale key is true, the runtime dialog is
                // skipped and the settings screen opens instead; it defaults to false when never
                // stored.
                boolean requestRationale = SpUtil.getBoolean(context, getRequestRationaleKey(), false);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.TIRAMISU
                        && activityResultLauncher != null && !requestRationale) {
                    activityResultLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
                    // Set only after the launcher is called, so it stays false when the settings
                    // path is taken.
                    requestedForAndroid13 = true;
                    return;
                }
                // Opens the app notification settings, putting the package name and uid into the
                // extras under several keys.
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

                activity.startActivity(intent);
            }
        } else {
            // Without a top activity nothing is launched; the call only logs.
            L.e("CheckingNotificationBarPermission", "topActivity null");
        }
    }
}
