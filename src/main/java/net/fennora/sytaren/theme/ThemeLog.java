/*
 * Routes the library's logging to a process-wide LogCallback when one is set, and to
 * android.util.Log otherwise. Each method reads the static callback once into a local, so a
 * concurrent setLogCallback cannot swap it between the null check and the call. logStack is the
 * exception: without a callback it writes nothing.
 */
package net.fennora.sytaren.theme;

import android.util.Log;

public class ThemeLog {

    /**
     * Shared by every caller in the process; null selects the android.util.Log output.
     */
    private static LogCallback sLogCallback;

    public interface LogCallback {
        void log(int priority, String tag, String msg);
        /**
         * Receives the throwable itself, so the callback can record its stack trace, not just the
         * message.
         */
        void log(String tag, Throwable throwable);
        void logStack(String tag, String msg);
    }

    /**
     * 设置日志回调。未设置时使用android.util.Log输出。
     */
    public static void setLogCallback(LogCallback logCallback) {
        sLogCallback = logCallback;
    }

    static void v(String tag, String msg) {
        LogCallback callback = sLogCallback;
        if (callback == null) {
            Log.v(tag, msg);
            return;
        }
        callback.log(Log.VERBOSE, tag, msg);
    }

    static void d(String tag, String msg) {
        LogCallback callback = sLogCallback;
        if (callback == null) {
            Log.d(tag, msg);
            return;
        }
        callback.log(Log.DEBUG, tag, msg);
    }

    static void w(String tag, String msg) {
        LogCallback callback = sLogCallback;
        if (callback == null) {
            Log.w(tag, msg);
            return;
        }
        callback.log(Log.WARN, tag, msg);
    }

    static void e(String tag, String msg) {
        LogCallback callback = sLogCallback;
        if (callback == null) {
            Log.e(tag, msg);
            return;
        }
        callback.log(Log.ERROR, tag, msg);
    }

    static void e(String tag, Throwable throwable) {
        LogCallback callback = sLogCallback;
        if (callback == null) {
            // String.valueOf turns a null message into "null", because android.util.Log rejects a
            // null message.
            Log.e(tag, String.valueOf(throwable.getMessage()));
            return;
        }
        callback.log(tag, throwable);
    }


    /**
     * There is no android.util.Log fallback here, so stack logs from Theme's lookup misses appear
     * only when a callback is set.
     */
    static void logStack(String tag, String msg) {
        LogCallback callback = sLogCallback;
        if (callback != null) {
            callback.logStack(tag, msg);
        }
    }
}
