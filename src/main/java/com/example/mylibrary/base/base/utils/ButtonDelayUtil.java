package com.example.mylibrary.base.base.utils;

import android.os.SystemClock;

/**
 * Filters repeated taps: isFastClick() answers true when the tap may go through (the first one, or
 * one at least MIN_DELAY_TIME after the last accepted tap) and false for a tap that follows too
 * fast, so callers run their action only on true.
 */
public final class ButtonDelayUtil {

    private static final long MIN_DELAY_TIME = 500;

    private static long lastClickTime;
    private static boolean clicked;

    private ButtonDelayUtil() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now >= lastClickTime && now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        clicked = true;
        lastClickTime = now;
        return true;
    }
}
