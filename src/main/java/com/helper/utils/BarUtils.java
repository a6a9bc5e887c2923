package com.helper.utils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar helpers (UtilCode does the work).
 */
public final class BarUtils {

    private BarUtils() {
    }

    /** Dark status bar icons when isLightMode. */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(activity, isLightMode);
    }

    /**
     * Makes the window's status bar transparent and gives the fake bar view its height, so the
     * view's background shows as the status bar; when isTransparent the fake bar is hidden and the
     * page shows through.
     */
    public static void setStatusBarCustom(View fakeStatusBar, boolean isTransparent) {
        com.blankj.utilcode.util.BarUtils.setStatusBarCustom(fakeStatusBar);
        // INVISIBLE, not GONE, so the fake bar still takes the status bar's height and the page
        // below does not move up.
        fakeStatusBar.setVisibility(isTransparent ? View.INVISIBLE : View.VISIBLE);
    }
}
