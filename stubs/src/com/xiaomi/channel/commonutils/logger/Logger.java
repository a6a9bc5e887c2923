// Stand-in for the Xiaomi push SDK (com.xiaomi.channel.commonutils.logger): the SDK's logger.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** Writes the push SDK's log lines to logcat. */
public final class Logger {
    private static final String TAG = "MiPush";

    private Logger() {
    }

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }

    public static void logTagged(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
