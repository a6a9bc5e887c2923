package com.brinonex.utillibrary.util;

/**
 * Screen sizes in px (UtilCode does the work).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width of the whole screen. */
    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    /** Width of the app's window area. */
    public static int getAppScreenWidth() {
        // Can be smaller than getScreenWidth when system bars take part of the screen.
        return com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth();
    }

    /** Height of the app's window area. */
    public static int getAppScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight();
    }
}
