// Stand-in for wlf FileDownloader (org.wlf.filedownloader): log sink of the downloader.
package org.wlf.filedownloader.base;

import android.util.Log;

/** Logs of the downloader; the app may route them through its own logger. */
public final class WLFLog {
    private static volatile LogCallback logCallback;

    private WLFLog() {
    }

    public interface LogCallback {
        void log(int priority, String tag, String message);

        void log(String tag, Throwable t);

        void logStack(String tag, String message);
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void d(String tag, String message) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.log(Log.DEBUG, tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, Throwable t) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.log(tag, t);
        } else {
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
