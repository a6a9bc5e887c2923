/*
 * Static helpers that write diagnostic lines through L.c: app version and device details at
 * start-up, the state of the permissions and settings that keep a connection alive, and the reason
 * for a disconnect. Each call reads current values and keeps no state.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.os.Build;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;

public class AppCommonInfoPrinter {

    private static final String TAG = "AppCommonInfoPrinter";

    public static void printInitInfo() {
        Application mApplication = MainApplication.getInstance();
        String versionName = DebugManager.getFormatVersionInfo(mApplication);
        // Builds one multi-line record with one "label: value" pair per line, so a single log
        // entry carries the version, device and package details.
        StringBuffer stringBuffer = new StringBuffer("FennoRa Version: ");
        stringBuffer.append(versionName)
                .append("\n").append("phoneUUID : ").append(AppUtil.getImei(mApplication))
                .append("\nphoneBrand: ").append(Build.BRAND)
                .append("\nphoneModel: ").append(Build.MODEL)
                .append("\nphoneOsVersion: ").append(Build.VERSION.SDK_INT)
                .append("\nphoneOs: ").append(AppUtil.getFormatOsName())
                .append("\npackage: ").append(AppUtil.getPackageName())
                .append("\nversionCode: ").append(AppUtil.getAppVersionCode())
                .append("\n");
        L.c(TAG, stringBuffer.toString());
    }

    public static void printAntiDisconnectInfo(boolean windowShowing) {
        Application application = MainApplication.getInstance();

        // Permission objects are looked up by type. Each is reported as true only when
        // checkPermission returns STATE_GRANT; any other state prints false.
        CheckingPermission floatPermission =
                CheckingPermissionEntityUtils.getCheckingPermissionFromType(application, PermissionCheck.PERMISSION_FLOAT_WINDOW);
        CheckingPermission backgroundLocationPermission =
                CheckingPermissionEntityUtils.getCheckingPermissionFromType(application, PermissionCheck.PERMISSION_BACKGROUND_LOCATION);
        CheckingPermission notificationPermission =
                CheckingPermissionEntityUtils.getCheckingPermissionFromType(application, PermissionCheck.PERMISSION_READ_NOTIFICATION);
        // Battery-optimization exemption, the float-window grant plus the caller's window flag,
        // background location and notification access all go into one entry, one topic per line.
        StringBuilder floatPermissionStr = new StringBuilder("FennoRa hasIgnoreBatteryOptimization: ")
                .append(PermissionCheck.hasIgnoreBatteryOptimization(application))
                .append("\n")
                .append(" floatPermission = ")
                .append(floatPermission.checkPermission() == CheckingPermission.PermissionState.STATE_GRANT)
                .append(" , window is showing = ").append(windowShowing)
                .append("\n")
                .append(" backgroundLocationPermission: ")
                .append(backgroundLocationPermission.checkPermission()
        == CheckingPermission.PermissionState.STATE_GRANT)
                .append("\n")
                .append(" notificationPermission: ")
                .append(notificationPermission.checkPermission()
                        == CheckingPermission.PermissionState.STATE_GRANT);
        L.c(TAG, floatPermissionStr.toString());
    }

    public static void printDisconnectReason(String reason, String from) {
        // Reason and source are joined as given; null arguments print as "null".
        L.c(TAG, "FennoRa disconnect reason: " + reason + ", from : " + from);
    }
}
