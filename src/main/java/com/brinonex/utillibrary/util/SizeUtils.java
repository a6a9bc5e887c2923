package com.brinonex.utillibrary.util;

/**
 * dp/sp to px and back (UtilCode does the work).
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.SizeUtils.dp2px(dpValue);
    }

    public static int dp2px(int dpValue) {
        return dp2px((float) dpValue);
    }

    /**
     * Unlike dp2px, this is not rounded to an int, for sizes that need fractions of a pixel.
     */
    public static float dp2pxFloat(float dpValue) {
        return com.blankj.utilcode.util.SizeUtils.applyDimension(dpValue, android.util.TypedValue.COMPLEX_UNIT_DIP);
    }

    public static int px2dp(int pxValue) {
        return com.blankj.utilcode.util.SizeUtils.px2dp(pxValue);
    }

    public static int sp2px(float spValue) {
        return com.blankj.utilcode.util.SizeUtils.sp2px(spValue);
    }
}
