package com.helper.utils;

/**
 * Screen size (UtilCode does the work).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width of the whole screen in px. */
    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }
}
