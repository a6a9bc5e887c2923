package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.log.Logger2;

/**
 * Follows the activities of the process: writes each lifecycle step to the Erya log and keeps the
 * number of started activities, so the app knows whether it is in the foreground.
 */
public class ActivityTracker {
    public TrackerCallback callback;
    /**
     * Activities between onStart and onStop. Above 0 means the app is in the foreground.
     */
    public int startedCount;

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger2.logInfo("eryaLifecycle", "onCreate " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The next activity starts before the previous one stops, so moving between this app's
            // own activities keeps the count above zero.
            startedCount++;
            Logger2.logInfo("eryaLifecycle", "onStart " + activity.getClass().getSimpleName() + " started = " + startedCount);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger2.logInfo("eryaLifecycle", "onResume " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger2.logInfo("eryaLifecycle", "onPause " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Never goes below zero, even when a stop arrives without a matching start. That
            // happens with an activity already started before these callbacks were registered.
            if (startedCount > 0) {
                startedCount--;
            }
            Logger2.logInfo("eryaLifecycle", "onStop " + activity.getClass().getSimpleName() + " started = " + startedCount);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger2.logInfo("eryaLifecycle", "onDestroy " + activity.getClass().getSimpleName());
        }
    };


    /** Bound to the application that the tracker reports for (see app.core.AppListener). */
    public interface TrackerCallback {
    }
}
