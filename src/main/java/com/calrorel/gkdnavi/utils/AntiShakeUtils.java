package com.calrorel.gkdnavi.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防抖: a click on the same view within the interval of the one before is reported as a repeat.
 */
public class AntiShakeUtils {

    public static final long DEFAULT_INTERVAL = 500;

    /**
     * Weak keys, so a remembered view can still be garbage-collected.
     */
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    public static boolean antiShake(View view) {
        return antiShake(view, DEFAULT_INTERVAL);
    }

    /**
     * true when the click should be ignored.
     */
    public static synchronized boolean antiShake(View view, long interval) {
        if (view == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Every call records its time, ignored clicks too, so repeated tapping within the interval
        // stays ignored.
        Long last = lastClicks.put(view, now);
        // The first click on a view is never ignored.
        return last != null && now - last < interval;
    }
}
