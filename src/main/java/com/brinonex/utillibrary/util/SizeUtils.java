package com.brinonex.utillibrary.util;

import android.util.DisplayMetrics;

/**
 * dp/sp to px and back with the display metrics of the application.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dp2px(int dpValue) {
        return dp2px((float) dpValue);
    }

    public static float dp2pxFloat(float dpValue) {
        return dpValue * metrics().density;
    }

    public static int px2dp(int pxValue) {
        return (int) (pxValue / metrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }
}
