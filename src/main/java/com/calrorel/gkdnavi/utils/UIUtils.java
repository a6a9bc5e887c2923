package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.ipcamera.application.BsdzApplication;

/**
 * Context, strings and the main-thread handler of the camera module.
 */
public class UIUtils {

    public static Context getContext() {
        return BsdzApplication.getAppContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * The handler made by BsdzApplication.onCreated, or one on the main looper before that.
     */
    public static Handler getHandler() {
        Handler handler = BsdzApplication.mMainHandler;
        // Before BsdzApplication makes its handler, each call builds a new main-looper handler, so
        // tasks still run on the main thread.
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the task on the main thread.
     */
    public static boolean post(Runnable task) {
        // Returns false when the main looper is quitting and the task will not run.
        return getHandler().post(task);
    }

    public static boolean postDelayed(Runnable task, long delayMillis) {
        return getHandler().postDelayed(task, delayMillis);
    }
}
