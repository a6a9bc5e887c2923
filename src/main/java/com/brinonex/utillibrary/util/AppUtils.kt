package com.brinonex.utillibrary.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * About this app and other installed apps. The app status (foreground, running) comes from
 * UtilCode's activity tracking, which Utils.init starts.
 */
object AppUtils {

    /** Extra with a link the launched app opens after its start page (read by its splash). */
    private const val EXTRA_TARGET_URL = "targetSchemeUrl"

    /**
     * True for a debuggable build; the same as isAppDebug().
     */
    val isAppDebug: Boolean
        @JvmName("isAppDebugValue")
        get() = isAppDebug()

    @JvmStatic
    fun isAppDebug(): Boolean =
        Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getAppPackageName(): String = Utils.getApp().packageName

    @JvmStatic
    fun getAppVersionName(): String = packageInfo()?.versionName ?: ""

    @JvmStatic
    fun getAppVersionCode(): Long {
        val info = packageInfo() ?: return -1
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    private fun packageInfo() = try {
        Utils.getApp().packageManager.getPackageInfo(Utils.getApp().packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * True when an app with that package is installed.
     */
    @JvmStatic
    fun hasInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAppForeground(): Boolean = com.blankj.utilcode.util.AppUtils.isAppForeground()

    @JvmStatic
    fun isAppRunning(packageName: String?): Boolean =
        !packageName.isNullOrEmpty() && com.blankj.utilcode.util.AppUtils.isAppRunning(packageName)

    @JvmStatic
    fun launchApp(packageName: String?) {
        launchApp(packageName, null)
    }

    /**
     * Starts the app at its launcher activity; a url is handed to it to open after the start.
     */
    @JvmStatic
    fun launchApp(packageName: String?, url: String?) {
        if (packageName.isNullOrEmpty()) return
        val app = Utils.getApp()
        val intent = app.packageManager.getLaunchIntentForPackage(packageName) ?: return
        if (!url.isNullOrEmpty()) intent.putExtra(EXTRA_TARGET_URL, url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    @JvmStatic
    fun registerAppStatusChangedListener(listener: Utils.OnAppStatusChangedListener) {
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(listener)
    }
}
