package net.fennora.sytaren.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.AutoLaunchStatusCheck;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Auto launch: bringing the app up by itself when the phone links to the car's Bluetooth. It
 * needs the rider's setting and, on phones that have one, the maker's auto-start permission.
 */
public final class AutoLaunchManager {
    private static final String TAG = "AutoLaunchManager";
    /** AppOps code of the auto-start permission on Xiaomi phones. */
    private static final int OP_AUTO_START_XIAOMI = 10008;

    private AutoLaunchManager() {
    }

    /** True when the rider turned auto launch on and the phone allows the app to start itself. */
    public static boolean isCanLaunchSelf() {
        Context context = MainApplication.getInstance();
        // The setting defaults to off when never stored, and the permission is checked only when
        // the setting is on.
        return SpUtil.getBoolean(context, "is_open_auto_launch_setting", false)
                && getAutoLaunchPermissionIsOpen(context);
    }

    /** Phones without a maker auto-start permission always allow it. */
    public static boolean getAutoLaunchPermissionIsOpen(Context context) {
        // The maker name is compared ignoring case, and only Xiaomi has a permission to check.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return AutoLaunchStatusCheck.Companion.checkOp(context, OP_AUTO_START_XIAOMI);
        }
        return true;
    }

    /** Opens the maker's auto-start page, or the app's settings page when there is none. */
    public static void goToAutoStartSetting(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            L.e(TAG, e);
            Intent fallback = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(fallback);
            } catch (ActivityNotFoundException ignored) {
                L.e(TAG, "no settings page");
            }
        }
    }
}
