package com.brinonex.utillibrary.util;

/**
 * Vibration (needs android.permission.VIBRATE; UtilCode does the work).
 */
public final class VibrateUtils {

    private VibrateUtils() {
    }

    public static void vibrate(long milliseconds) {
        com.blankj.utilcode.util.VibrateUtils.vibrate(milliseconds);
    }
}
