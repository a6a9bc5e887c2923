/*
 * Logs the user out by deleting the stored token, clearing the app's account info and opening
 * LoginActivity. The Context overload hands activities to the Activity overload, which can skip
 * the redirect.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brinonex.utillibrary.util.ActivityUtils
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity

object UserDateHelper {
    fun exitLogin(activity: Activity) {
        // A finishing or destroyed activity returns before anything is cleared, so the token
        // survives that call.
        if (activity.isFinishing) {
            return
        }
        if (activity.isDestroyed) {
            return
        }

        MMKVDataUtils.deleteUserToken()
        (activity.application as MotorcycleApp).cleanAccountInfo()

        // The session is already cleared here; the redirect is skipped when this activity or the
        // top one has a class name containing LoginActivity, ignoring case.
        val currentActivity = activity.javaClass.name;
        if (currentActivity.contains("LoginActivity",true)) {
            return;
        }
        val resumedActivity = ActivityUtils.getTopActivity()?.javaClass?.name
        if (!resumedActivity.isNullOrEmpty() && resumedActivity.contains("LoginActivity",true)) {
            return;
        }
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        // Leaves the login screen as the only remaining activity.
        ActivityUtils.finishOtherActivities(LoginActivity::class.java);
    }

    /**
     * 退出登录
     */
    fun exitLogin(context: Context) {
        if (context is Activity) {
            exitLogin(context)
            return
        }
        MMKVDataUtils.deleteUserToken()
        (context.applicationContext as MotorcycleApp).cleanAccountInfo()
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and this path
        // does not check for an open login screen.
        context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        ActivityUtils.finishOtherActivities(LoginActivity::class.java);
    }
}
