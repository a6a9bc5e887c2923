package com.calrorel.gkdnavi.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells one listener when the app comes to the front (first activity started) or goes to the
 * back (last activity stopped).
 */
public class AppFrontBackHelper {

    /**
     * One instance for the whole app, created when the class loads.
     */
    private static final AppFrontBackHelper instance = new AppFrontBackHelper();

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    private OnAppStatusListener mOnAppStatusListener;
    /**
     * Started and not yet stopped activities.
     */
    private int activityStartCount;
    private Application application;

    public static AppFrontBackHelper getInstance() {
        return instance;
    }

    /**
     * Passing null removes the listener.
     */
    public void registerOnAppStatusListener(OnAppStatusListener listener) {
        // Only one listener is kept, and a new one replaces the old.
        mOnAppStatusListener = listener;
    }

    public void register(Application application) {
        Application target = application;
        // The camera module's delegate forwards to the real application, which owns the callbacks.
        if (application instanceof com.example.ipcamera.application.BsdzApplication) {
            target = ((com.example.ipcamera.application.BsdzApplication) application).realApplication;
        }
        // Registering the same application again does nothing, so callbacks are not added twice.
        if (target == null || this.application == target) {
            return;
        }
        this.application = target;
        target.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void unRegister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            // The listener is kept, so it still applies after a later register().
            application = null;
        }
    }

    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // Fires only on the step from 0 to 1 started activities.
            if (activityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // Fires only on the step from 1 to 0 started activities.
            if (activityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
