// Stand-in for the crash-report SDK (Bugly CrashReport) as the module calls it: there is no
// crash server, so caught exceptions are written to the module's panic log, and a downloaded
// hot-fix patch is only logged (patches are not applied).
package net.fennora.sytaren;

import android.content.Context;

import net.fennora.sytaren.utils.L;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void postCatchedException(Throwable throwable) {
        L.panic(TAG, throwable, "caught exception");
    }

    public static void onReceiveUpgradePatch(Context context, String patchPath) {
        L.w(TAG, "upgrade patch received, not applied: " + patchPath);
    }
}
