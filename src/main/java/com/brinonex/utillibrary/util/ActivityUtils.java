package com.brinonex.utillibrary.util;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * The activity stack of the app, as UtilCode tracks it once Utils.init ran.
 */
public final class ActivityUtils {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ActivityUtils() {
    }

    /**
     * The activity on top, or null when none is alive.
     */
    public static Activity getTopActivity() {
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }

    /**
     * The activity num places below the top (0 is the top); null when the stack is not that deep.
     */
    public static Activity getActivityByNum(int num) {
        List<Activity> list = com.blankj.utilcode.util.ActivityUtils.getActivityList();
        // A negative num or one past the stack gives null instead of throwing.
        return num >= 0 && num < list.size() ? list.get(num) : null;
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        return com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(clz);
    }

    public static void finishAllActivities() {
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
    }

    /**
     * Finishes every activity except those of class clz.
     */
    public static void finishOtherActivities(Class<? extends Activity> clz) {
        com.blankj.utilcode.util.ActivityUtils.finishOtherActivities(clz);
    }

    /**
     * Starts from the top activity, or as a new task from the application.
     */
    public static void startActivity(Intent intent) {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, else Android
            // throws; from an activity the intent joins that activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
        }
    }

    public static void addActivityLifecycleCallbacks(Utils.ActivityLifecycleCallbacks callbacks) {
        com.blankj.utilcode.util.ActivityUtils.addActivityLifecycleCallbacks(callbacks);
    }
}
