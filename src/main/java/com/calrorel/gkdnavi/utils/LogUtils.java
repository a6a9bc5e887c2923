package com.calrorel.gkdnavi.utils;

import android.util.Log;

/**
 * 日志工具: every message goes to logcat under one tag.
 */
public class LogUtils {

    /**
     * Every message of the module goes under this tag, so logcat can be filtered by it.
     */
    public static final String TAG = "bsdz";

    public static void d(String msg) {
        // String.valueOf makes a null message reach Log as the text "null", never as null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs under the given tag instead of the common one.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void e(Throwable t) {
        // The throwable's toString is the message, and its stack trace follows it.
        Log.e(TAG, String.valueOf(t), t);
    }
}
