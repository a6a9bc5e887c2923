package com.garsavex.log.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * About the app, for the head of the log files.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String packageName(Context context) {
        return context.getPackageName();
    }

    /** "" when unknown. */
    public static String versionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** -1 when unknown. */
    public static long packageCode(Context context) {
        PackageInfo info = info(context);
        if (info == null) return -1;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
