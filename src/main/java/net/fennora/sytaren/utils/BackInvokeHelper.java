/*
 * Routes the Android 13 (API 33) and later back gesture to an activity's onBackPressed by
 * registering a callback with the activity's OnBackInvokedDispatcher. registerBackInvoke creates
 * the callback and keeps it in one static field. unregisterBackInvoke removes that stored instance
 * and clears it, so the two calls must be paired and made in that order. Both do nothing for a
 * null activity or on older releases.
 */
package net.fennora.sytaren.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.Nullable;

import net.fennora.sytaren.common.base.BaseActivity;

public class BackInvokeHelper {

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private static SafeBackInvokeCallBack backInvokeCallback;

    public static void registerBackInvoke(@Nullable BaseActivity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokeCallback = new SafeBackInvokeCallBack(activity);
            activity.getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokeCallback);
        }
    }

    public static void unregisterBackInvoke(@Nullable BaseActivity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokeCallback);
            backInvokeCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private static class SafeBackInvokeCallBack implements OnBackInvokedCallback {

        private final BaseActivity activity;

        public SafeBackInvokeCallBack(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackInvoked() {
            L.d("BackInvokeHelper", "onBackInvoked");
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }
}
