package net.fennora.sytaren.utils;

/**
 * Notes of the app itself (not of a page) for the app log, under one tag.
 */
public class AppLogHolder {
    private static final String TAG = "AppLog";

    /**
     * Every message shares the tag AppLog, so app-level notes can be filtered apart from page
     * logs.
     */
    public static void log(String msg) {
        L.i(TAG, msg);
    }
}
