package com.helper.utils;

import android.app.Application;

/**
 * The application for the helpers of this package (UtilCode holds it).
 */
public final class Utils {

    private Utils() {
    }

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }
}
