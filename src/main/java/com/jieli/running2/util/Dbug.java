package com.jieli.running2.util;

import android.util.Log;

/**
 * Log output of the Jieli module; {@link #isDebug} switches it off.
 */
public final class Dbug {

    /**
     * Public and mutable; clearing it silences all three levels at once.
     */
    public static boolean isDebug = true;

    private Dbug() {
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
