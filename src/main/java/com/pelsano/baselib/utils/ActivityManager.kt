/*
 * Keeps a process-wide list of activities in the order addActivity was called, so the last entry
 * counts as the top. Callers must pair addActivity and removeActivity, because the finish methods
 * call finish() but never remove entries themselves. Lookups match on the fully-qualified class
 * name: by exact equality for Class arguments, and by case-insensitive substring for String
 * arguments.
 */
package com.pelsano.baselib.utils

import android.app.Activity
import android.text.TextUtils

object ActivityManager {
    private val stack: ArrayList<Activity> by lazy { arrayListOf<Activity>() }

    fun addActivity(activity: Activity) {
        stack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        stack.remove(activity)
    }

    /**
     * Substring match, so "main" would match any activity whose qualified class name contains
     * "Main".
     */
    fun isContainerActivity(name: String): Boolean {
        stack.forEach {
            val actName = it.javaClass.name
            if (actName.contains(name, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Exact name match, so subclasses or similarly named activities do not count.
     */
    fun isContainerActivity(clazz: Class<Activity>): Boolean {
        stack.forEach {
            if (TextUtils.equals(it.javaClass.name, clazz.name)) {
                return true
            }
        }
        return false
    }

    /**
     * 跳转到指定的Activity Class
     *
     * @param isIncludeCurrency 是否包含当前这个页面
     */
    fun finishToActivity(clazz: Class<Activity>, isIncludeCurrency: Boolean = false) {
        //找到这个activity
        var tempActivity: Activity? = null
        // Takes the bottom-most match, so if the class is open twice, every activity above the
        // lower copy is finished.
        for (act in stack) {
            if (TextUtils.equals(act.javaClass.name, clazz.name)) {
                tempActivity = act
                break
            }
        }
        if (tempActivity == null) {
            return
        }

        // Every activity above the target is finished; the target is finished only if
        // isIncludeCurrency is set, and those below it are left running.
        for (act in stack.reversed()) {
            if (act == tempActivity) {
                if (isIncludeCurrency) {
                    act.finish()
                }
                break
            } else {
                act.finish()
            }
        }
    }

    /**
     * 关闭类名中不包含该关键字的activity
     */
    fun finishOutActivity(outName: String) {
        // Keeps the activities whose class name contains outName, ignoring case, and finishes all
        // the others.
        stack.forEach {
            val name = it.javaClass.name
            if (name.contains(outName, ignoreCase = true)) {
            } else {
                it.finish()
            }
        }
    }

    /**
     * 跳转到指定的Activity Class
     *
     * @param isIncludeCurrency 是否包含当前这个页面
     */
    fun finishToActivity(name: String, isIncludeCurrency: Boolean = false) {
        //找到这个activity
        var tempActivity: Activity? = null
        // Same as the Class version, except that the first activity whose name contains the text,
        // ignoring case, becomes the target.
        for (act in stack) {
            val actName = act.javaClass.name
            if (actName.contains(name, ignoreCase = true)) {
                tempActivity = act
                break
            }
        }
        if (tempActivity == null) {
            return
        }

        for (act in stack.reversed()) {
            if (act == tempActivity) {
                if (isIncludeCurrency) {
                    act.finish()
                }
                break
            } else {
                act.finish()
            }
        }
    }

    /**
     * Returns the most recently added activity that has not been removed, or null when the list is
     * empty.
     */
    fun getTopActivity(): Activity? {
        return if (stack.isEmpty()) {
            null
        } else stack.last()

    }

    /**
     * Entries stay in the list until each activity's removeActivity call runs.
     */
    fun finishAllActivity() {
        stack.forEach {
            it.finish()
        }
    }
}
