/*
 * Tracks whether the app is in the foreground from ActivityStackManager events and tells
 * registered listeners when that changes. Only starts of activities whose simple class name is
 * EcActivity count, while every stop whose second argument is 0 counts. startCount, started and
 * foregroundState together decide whether a stop really sends the app to the background. The eager
 * singleton registers its listener on construction, and release removes it.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.ActivityStackManager;

public class AppBackgroundManager {
    private boolean foreground = false;

    private AtomicBoolean started = new AtomicBoolean(false);

    private AtomicInteger startCount = new AtomicInteger(0);
    /**
     * 0 after a start that brought the app to the foreground, 1 after a start while already in the
     * foreground, 2 after a stop that arrived in state 1 and was absorbed.
     */
    private int foregroundState;

    private boolean lockScreen = false;

    private ArrayList<IAppStateChangeListener> stateListeners;

    private String currentActivityName;

    private ActivityStackManager.OnActivityLifeListener activityLifeListener;

    static final AppBackgroundManager instance = new AppBackgroundManager();

    public static AppBackgroundManager getInstance() {
        return instance;
    }

    public boolean isAppOnForeground() {
        return foreground;
    }

    public void regAppStateListener(IAppStateChangeListener l) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }

        if (l != null && !stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    public void release() {
        ActivityStackManager activityManager =
                ActivityStackManager.getInstance();
        activityManager.removeActivityLifeListener(activityLifeListener);
    }

    private AppBackgroundManager() {

        ActivityStackManager activityManager =
                ActivityStackManager.getInstance();
        activityLifeListener = new ActivityStackManager.OnActivityLifeListener() {
            @Override
            public void onActivityStart(Activity activity) {
                super.onActivityStart(activity);
                if (activity.getClass().getSimpleName().equals("EcActivity")) {
                    AppBackgroundManager.handleActivityStart(AppBackgroundManager.this,
                            activity.getLocalClassName());
                }
            }

            @Override
            public void onActivityStop(Activity activity, int e) {
                super.onActivityStop(activity, e);
                if (e == 0) {
                    AppBackgroundManager.handleActivityStop(AppBackgroundManager.getInstance());
                }
            }
        };
        activityManager.addActivityLifeListener(activityLifeListener);
    }

    private static void handleActivityStart(AppBackgroundManager mgr, String currentActivity) {

        // Counted only when a start was already seen and the name differs or is empty; repeated
        // starts of the same name are not counted.
        if ((TextUtils.isEmpty(currentActivity) || !currentActivity.equals(mgr.currentActivityName))
                && mgr.started.get()) {
            mgr.startCount.incrementAndGet();
        }

        mgr.currentActivityName = currentActivity;
        mgr.started.set(true);

        if (!mgr.foreground) {
            mgr.foregroundState = 0;
            mgr.notifyAppStateChanged(true);
        } else {
            mgr.foregroundState = 1;
        }

        mgr.foreground = true;
    }

    private static void handleActivityStop(AppBackgroundManager mgr) {

        // Nested starts unwind first: with startCount at 2, one stop only brings it down to 1.
        if (mgr.startCount.get() > 1) {
            mgr.startCount.decrementAndGet();
            return;
        }

        mgr.started.set(false);

        // Example: start EcActivity, start it again (state 1), then stop. The state becomes 2 and
        // the app stays in the foreground. A second stop finds state 2, resets the count and
        // reports background.
        if (mgr.foregroundState == 1) {
            mgr.foregroundState = 2;
        } else if (mgr.foreground) {
            mgr.startCount.set(0);
            mgr.foreground = false;
            mgr.notifyAppStateChanged(false);
        }
    }

    private void notifyAppStateChanged(boolean foreground) {
        if (stateListeners == null || stateListeners.size() == 0) {
            return;
        }

        // A set lockScreen swallows exactly one notification and is then cleared. With no
        // listeners the method returns before that, and the flag stays set.
        if (!lockScreen) {
            for (IAppStateChangeListener l : stateListeners) {
                l.onAppStateChanged(foreground);
            }
        } else {
            lockScreen = false;
        }
    }

    public void setLockScreen(boolean lock) {
        this.lockScreen = lock;
    }

    public interface IAppStateChangeListener {
        void onAppStateChanged(boolean fg);
    }
}
