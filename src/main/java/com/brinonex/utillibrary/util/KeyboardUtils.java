package com.brinonex.utillibrary.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * The soft keyboard (UtilCode does the work).
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Shows the keyboard for the focused view. */
    public static void showSoftInput() {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput();
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(view);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(activity);
    }

    /**
     * The listener gets the keyboard height in px each time it changes (0 when it closes).
     */
    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(activity, listener);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(window);
    }

    /**
     * Extends UtilCode's listener, so an instance is handed to UtilCode directly at registration.
     */
    public interface OnSoftInputChangedListener extends com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener {
    }
}
