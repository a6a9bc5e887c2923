package com.helper.utils;

/**
 * Thread helpers (UtilCode does the work).
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(runnable);
    }
}
