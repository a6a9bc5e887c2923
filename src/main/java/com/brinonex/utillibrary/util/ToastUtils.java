package com.brinonex.utillibrary.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toasts from any thread, with the application context. A new toast replaces the one shown.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        show(Utils.getApp().getString(resId));
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) return;
        // Any value other than LENGTH_LONG falls back to LENGTH_SHORT.
        final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // sToast is only read and written on the main thread. Cancelling the previous toast keeps
        // toasts from queueing behind each other.
        Runnable r = () -> {
            if (sToast != null) sToast.cancel();
            sToast = Toast.makeText(Utils.getApp(), text, length);
            sToast.show();
        };
        // Already on the main thread: show at once instead of after the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes int resId) {
        show(Utils.getApp().getString(resId), Toast.LENGTH_SHORT);
    }
}
