package net.fennora.sytaren.ec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import net.fennora.sytaren.utils.L;

/**
 * Versions of the vehicle-link SDK and of the host app, read once in the main process
 * (EcManager.preInit) and written to the log so a log file tells which build produced it.
 */
public final class EcVersionUtil {
    private static final String TAG = "EcVersionUtil";

    private EcVersionUtil() {
    }

    /**
     * This only writes a log line and keeps nothing, so a second call just logs again.
     */
    public static void init(Context context) {
        String appVersion;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName 2.1.0 with code 210 logs as "2.1.0 (210)". The compat call
            // gives the long code on every API level.
            appVersion = info.versionName + " (" + PackageInfoCompat.getLongVersionCode(info) + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the line still goes out with "unknown"
            // instead of failing.
            appVersion = "unknown";
        }
        L.i(TAG, "ec " + BuildConfig.VERSION_NAME + " (" + BuildConfig.GIT_HASH + "), app " + appVersion);
    }
}
