/*
 * Holds the Application as a process-wide context, sets up crash handling and file logging at
 * startup, and counts started activities to tell foreground from background. init must run before
 * any other method, because every method reads mAppContent and the count only moves once the
 * lifecycle callbacks are registered. When the started count rises from 0 to 1, or falls back to
 * 0, backgroundChange runs each registered listener with false or true. The other helpers read
 * screen size, version data and unit conversions through the stored context.
 */
package com.pelsano.baselib.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

object AppUtils {
    //全局唯一的上下文
    lateinit var mAppContent: Application
    /**
     * 前后台切换的回调列表
     */
    private val appBackForeHeadChang: ArrayList<((Boolean) -> Unit)> by lazy { ArrayList<((Boolean) -> Unit)>() }

    /**
     * Counts activities that have passed onActivityStarted but not onActivityStopped; 0 means none
     * is visible, which is what isBackground reports.
     */
    private var activityCount = 0

    fun init(application: Application) {
        mAppContent = application
        CrashHandler.getInstance().init(application, PreferenceUtils.getString("userPhone"))
        // The prefix is "ANDROID_" plus the manufacturer when no userPhone is saved; otherwise it
        // is "ANDROID", the phone, "_" and then the manufacturer.
        LogUtil.initLogConfig(
                application,
                "${if (PreferenceUtils.getString("userPhone").isNullOrBlank()) {
                    "ANDROID_"
                } else {
                    "ANDROID${PreferenceUtils.getString("userPhone")}_"
                }}${Build.MANUFACTURER}"
        )
        mAppContent.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityManager.addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // Counting starts rather than resumes keeps the count at 1 or above while moving
                // between this app's own activities, because the next activity starts before the
                // previous one stops, so no background event fires.
                activityCount++
                if (activityCount == 1) {
                    backgroundChange(false)
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    backgroundChange(true)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityManager.removeActivity(activity)
            }
        })
    }

    /**
     * 判断当前app是否位于后台
     */
    fun isBackground(): Boolean {
        return activityCount == 0
    }

    //获取App的屏幕宽度
    fun screeWidth(): Int {
        val wm = mAppContent.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    //获取App的屏幕高度
    fun screeHeight(): Int {
        val wm = mAppContent.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }


    //获取版本名称
    fun getVersionName(): String {
        // versionName comes straight from the package info; when it has none, "" is returned.
        val packageInfo = mAppContent.packageManager.getPackageInfo(mAppContent.packageName, PackageManager.GET_CONFIGURATIONS)
        return packageInfo.versionName ?: ""
    }

    //获取版本code
    fun getVersionCode(): Long {
        val packageInfo = mAppContent.packageManager.getPackageInfo(mAppContent.packageName, PackageManager.GET_CONFIGURATIONS)
        // longVersionCode exists only from API 28 (P); older devices fall back to the int
        // versionCode widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            packageInfo.longVersionCode
        }else{
            packageInfo.versionCode.toLong()
        }
    }



    /**
     * dp转px
     */
    fun dp2px(dpValue: Float): Float {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, mAppContent.resources.displayMetrics
        )
    }

    /**
     * sp转px
     */
    fun sp2px(spValue: Float): Int {
        val fontScale: Float = mAppContent.getResources().displayMetrics.scaledDensity
        // Adding 0.5 before truncating rounds positive results to the nearest integer, e.g. 13sp
        // at scaledDensity 2.75 gives 35.75 + 0.5 = 36.25, so 36.
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * Listeners run in registration order, getting true when the last started activity stopped and
     * false when the first one started.
     */
    internal fun backgroundChange(isBackground: Boolean) {
        for (function in appBackForeHeadChang) {
            function(isBackground)
        }
    }

    fun registerBackgroundChange(callBack: (Boolean) -> Unit) {
        appBackForeHeadChang.add(callBack)
    }

    fun unRegisterBackgroundChange(callBack: (Boolean) -> Unit) {
        // Removal matches by equals on the function object, so the same instance given to
        // registerBackgroundChange must be passed here.
        appBackForeHeadChang.remove(callBack)
    }

}
