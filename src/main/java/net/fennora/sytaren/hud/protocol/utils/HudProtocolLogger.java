package net.fennora.sytaren.hud.protocol.utils;

import android.util.Log;

/**
 * Log of the HUD protocol library: writes to logcat under one tag and hands each line to the
 * callback the app sets (BleProtocolManager forwards it to its own log).
 */
public class HudProtocolLogger {
    /**
     * These are android.util.Log's own levels, so they go to Log.println unchanged.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int ERROR = Log.ERROR;
    private static final String TAG = "HudProtocol";
    /**
     * volatile, so a callback set on one thread is seen by logging on every other thread.
     */
    private static volatile LogCallback sLogCallback;

    public interface LogCallback {
        void onLog(int level, String msg);
    }

    /**
     * Null stops the forwarding; logcat output goes on.
     */
    public static void setLogCallback(LogCallback callback) {
        sLogCallback = callback;
    }

    public static void v(String msg) {
        log(VERBOSE, msg);
    }

    public static void d(String msg) {
        log(DEBUG, msg);
    }

    public static void e(String msg) {
        log(ERROR, msg);
    }

    private static void log(int level, String msg) {
        // String.valueOf turns a null message into "null" for logcat. The callback still gets the
        // message as passed, null included.
        Log.println(level, TAG, String.valueOf(msg));
        // Read once into a local, so a setLogCallback(null) from another thread between the check
        // and the call can't cause a NullPointerException.
        LogCallback callback = sLogCallback;
        if (callback != null) {
            // Runs on the logging thread, before log returns.
            callback.onLog(level, msg);
        }
    }
}
