package com.brinonex.utillibrary.util;

/**
 * Numbers as text with a fixed count of decimals (UtilCode does the work).
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** Rounded half-up, e.g. 12.345 with 2 gives "12.35". */
    public static String format(double value, int fractionDigits) {
        return com.blankj.utilcode.util.NumberUtils.format(value, fractionDigits);
    }

    /** isHalfUp false cuts the further decimals off instead of rounding. */
    public static String format(float value, int fractionDigits, boolean isHalfUp) {
        // E.g. 12.345f with 2 and false gives "12.34".
        return com.blankj.utilcode.util.NumberUtils.format(value, fractionDigits, isHalfUp);
    }
}
