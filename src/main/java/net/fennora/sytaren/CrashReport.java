package net.fennora.sytaren;

import android.content.Context;

import net.fennora.sytaren.utils.L;

/**
 * The module's own crash-report entry (its API as Bugly's CrashReport has it): caught exceptions are
 * written to the module's panic log, and a downloaded hot-fix patch is only logged (patches are not
 * applied).
 */
public class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void postCatchedException(Throwable throwable) {
        // Logged at panic level and not rethrown; the caller carries on after reporting.
        L.panic(TAG, throwable, "caught exception");
    }

    public static void onReceiveUpgradePatch(Context context, String patchPath) {
        // The context is not used.
        L.w(TAG, "upgrade patch received, not applied: " + patchPath);
    }
}
