package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user grants permissions.
 */
public class PermissionUtils {
    public static void startAppPermissionDefault(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start is only logged; the caller gets no result.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            L.e("PermissionUtils", "startAppPermissionDefault: " + e);
        }
    }

    /**
     * Opens the same screen as startAppPermissionDefault.
     */
    public static void skipSetting(Context context) {
        startAppPermissionDefault(context);
    }
}
