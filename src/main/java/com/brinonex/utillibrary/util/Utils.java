package com.brinonex.utillibrary.util;

import android.app.Application;

/**
 * Holds the application for the helpers of this package. init must run in Application.onCreate;
 * it also starts UtilCode, whose activity stack and app-status tracking ActivityUtils and
 * AppUtils use.
 */
public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        // Kept first so getApp returns this exact instance without asking UtilCode.
        sApp = app;
        com.blankj.utilcode.util.Utils.init(app);
    }

    /**
     * Before init this falls back to the application UtilCode finds on its own.
     */
    public static Application getApp() {
        if (sApp == null) {
            // Cached, so after the first call sApp is never looked up again.
            sApp = com.blankj.utilcode.util.Utils.getApp();
        }
        return sApp;
    }

    /**
     * Told when the app goes to the foreground or the background (see
     * AppUtils.registerAppStatusChangedListener).
     */
    public interface OnAppStatusChangedListener extends com.blankj.utilcode.util.Utils.OnAppStatusChangedListener {
    }

    /**
     * Lifecycle events of every activity (see ActivityUtils.addActivityLifecycleCallbacks);
     * override onLifecycleChanged or the single events.
     */
    public static class ActivityLifecycleCallbacks extends com.blankj.utilcode.util.Utils.ActivityLifecycleCallbacks {
    }
}
