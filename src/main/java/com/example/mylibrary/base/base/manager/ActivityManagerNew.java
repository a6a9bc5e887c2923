package com.example.mylibrary.base.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Activity 管理类
 * Follows the activities of the process (in creation order) so that the library can find the top
 * one and close its device screens when the recorder's Wi-Fi goes away.
 */
public final class ActivityManagerNew implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile so the double-checked getInstance() never hands out a half-built instance.
     */
    private static volatile ActivityManagerNew sInstance;

    /**
     * Changed only from the lifecycle callbacks, which Android calls on the main thread.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;
    private Activity mResumedActivity;

    private ActivityManagerNew() {
    }

    public static ActivityManagerNew getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManagerNew.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManagerNew();
                }
            }
        }
        return sInstance;
    }

    /** Registers once per application; a second call with the same application does nothing. */
    public void init(Application application) {
        if (mApplication == application) {
            return;
        }
        // Switching applications stops the old one from feeding this list.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The resumed activity, else the last created one still alive, else null. */
    public Activity getTopActivity() {
        if (mResumedActivity != null) {
            return mResumedActivity;
        }
        // Last created, because onActivityCreated appends in creation order.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<? extends Activity> clazz) {
        // Iterates over a copy, so the list can change during finishing without breaking the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Exact class match only; subclasses stay open.
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the activity that resumed last clears the field; a late pause of another one leaves
        // it set.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }
}
