/*
 * Sends the user to this app's detail page in the app store of the phone's maker, choosing the
 * store from the device brand. openAppMarket is the only function that picks a route. Each brand
 * route builds an intent for the app's own package name and reports whether starting it went
 * through. Exceptions from startActivity or package lookups are caught inside each route, so
 * callers see only a Boolean. The OPPO route first checks installed store versions against a
 * threshold before launching a deep link, and the Honor branch falls back to the Huawei route.
 */
package com.brinonex.utillibrary.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import java.util.Locale

object MarketUtils {

    /**
     * 跳转到应用市场（默认定位华为、OPPO等不同模块的应用市场）
     *
     * @param activity 跳转的页面
     * @return true-已跳转；false-未跳转
     */
    fun openAppMarket(activity: Activity): Boolean {
        // Lowercasing with Locale.ROOT keeps the brand match independent of the device's default
        // language. A brand outside the listed ones returns false without trying any store.
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        // For Honor devices the Honor store is tried first. The Huawei store is tried only if that
        // call returns false, which happens when it caught an exception.
        return when (brand) {
            "xiaomi", "redmi" -> jumpXiaoMiMarket(activity)
            "vivo" -> jumpVivoMarket(activity)
            "oppo", "oneplus", "realme" -> jumpOppoMarket(activity)
            "huawei" -> jumpHuaWeiMarketDetails(activity)
            "honor" -> jumpHonorMarketDetails(activity) || jumpHuaWeiMarketDetails(activity)
            "samsung" -> jumpSamsungMarketDetails(activity)
            else -> false
        }
    }

    /**
     * 跳转到小米应用市场
     *
     * @param activity 跳转的页面
     * @return true-跳转成功；false-跳转失败
     */
    private fun jumpXiaoMiMarket(activity: Activity): Boolean {
        try {
            val uri: Uri = Uri.parse("market://details?id=" + activity.packageName)
            val intent =
                Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            LogUtils.d("打开小米应用市场失败：${e.message}")
        }
        return false
    }

    /**
     * 跳转到VIVO应用市场
     *
     * @param activity 跳转的页面
     * @return 始终返回 false
     */
    private fun jumpVivoMarket(activity: Activity): Boolean {
        try {
            val uri = Uri.parse("market://details?id=" + activity.packageName + "&th_name=need_comment")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to the vivo store package makes the start throw when that
            // store is missing; the exception is caught and logged.
            intent.setPackage("com.bbk.appstore")
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.d("打开VIVO应用市场失败：${e.message}")
        }
        return false
    }

    /**
     * 跳转到OPPO（OPPO、一加、Realme）应用市场
     *
     * @param activity 跳转的页面
     */
    private fun jumpOppoMarket(activity: Activity): Boolean {
        // The deep link is the fixed oaps prefix followed by this app's package name.
        val mDeepLink = COMMENT_DEEPLINK_PREFIX + activity.packageName
        val context: Context = activity
        // The newer store package is checked first. The older one is tried only when the first is
        // missing or below SUPPORT_MK_VERSION, and if neither qualifies nothing is launched and
        // false is returned.
        val version = getOppoVersionCode(context, PKG_MK_HEYTAP)
        if (version >= SUPPORT_MK_VERSION) {
            return jumpOppoApp(activity, Uri.parse(mDeepLink), PKG_MK_HEYTAP)
        } else {
            val versionCode = getOppoVersionCode(context, PKG_MK_OPPO)
            if (versionCode >= SUPPORT_MK_VERSION) {
                return jumpOppoApp(activity, Uri.parse(mDeepLink), PKG_MK_OPPO)
            }
        }
        return false
    }

    /**
     * 获取应用市场版本号
     *
     * @param context [Context]
     * @param market  包名
     * @return 市场版本号
     */
    private fun getOppoVersionCode(context: Context, market: String): Long {
        // A package that is not installed makes getPackageInfo throw, which lands in the catch and
        // yields -1. That is always below the version threshold, so the caller moves on.
        try {
            val pi = context.packageManager.getPackageInfo(market, PackageManager.GET_META_DATA)
            if (null != pi) {
                return pi.longVersionCode
            }
        } catch (e: Exception) {
            LogUtils.d("打开OPPO应用市场失败：" + e.message)
        }
        return -1
    }

    /**
     * 跳转到OPPO（一加、OPPO）应用市场
     *
     * @param activity      跳转的页面
     * @param uri           提供的详情页地址
     * @param targetPkgName 目标应用市场包名
     * @return true-跳转成功；false-跳转失败
     */
    private fun jumpOppoApp(activity: Activity, uri: Uri, targetPkgName: String): Boolean {
        try {
            val mIntent = Intent()
            mIntent.action = Intent.ACTION_VIEW
            mIntent.addCategory(Intent.CATEGORY_DEFAULT)
            mIntent.setPackage(targetPkgName)
            mIntent.data = uri
            // Started for a result with request code 100, so any result comes back to the calling
            // activity's onActivityResult under that code.
            activity.startActivityForResult(mIntent, 100)
            return true
        } catch (e: Exception) {
            LogUtils.d("打开OPPO应用市场失败：${e.message}")
        }
        return false
    }

    /**
     * 跳转到华为应用市场
     *
     * @param activity 需要跳转的页面
     * @return true-跳转成功、false-跳转失败
     */
    fun jumpHuaWeiMarketDetails(activity: Activity): Boolean {
        try {
            // The Huawei store is reached through its own action, with the package name passed as
            // the APP_PACKAGENAME extra rather than in a URI.
            val isIntent = Intent("com.huawei.appmarket.intent.action.AppDetail")
            isIntent.setPackage("com.huawei.appmarket")
            isIntent.putExtra("APP_PACKAGENAME", activity.packageName)
            activity.startActivity(isIntent)
            return true
        } catch (e: Exception) {
            LogUtils.d("打开华为应用市场失败：${e.message}")
        }
        return false
    }

    /**
     * 打开荣耀应用市场
     *
     * @param activity 需跳转的页面
     * @return true-跳转成功；false-跳转失败
     */
    fun jumpHonorMarketDetails(activity: Activity): Boolean {
        try {
            val uri = Uri.parse("market://details?id=" + activity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.hihonor.appmarket")
            activity.startActivity(intent)
            return true
        } catch (e: Exception) {
            LogUtils.d("打开华为应用市场失败：${e.message}")
        }
        return false
    }

    /**
     * 打开三星应用市场
     *
     * @param activity 需跳转的页面
     * @return true-跳转成功；false-跳转失败
     */
    fun jumpSamsungMarketDetails(activity: Activity): Boolean {
        try {
            val uri = Uri.parse("samsungapps://ProductDetail/" + activity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.sec.android.app.samsungapps")
            //检测手机是否安装并可启动三星应用商店
            val packageManager: PackageManager = activity.packageManager
            // Unlike the other routes, presence is checked before starting.
            // getLaunchIntentForPackage returns null when the Samsung store is not installed or
            // has no launcher entry, and then false is returned without starting anything. Any
            // exception is swallowed without logging.
            val installed = packageManager.getLaunchIntentForPackage("com.sec.android.app.samsungapps") != null
            if (installed) {
                activity.startActivity(intent)
                return true
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * Constants for the OPPO route: the deep-link prefix, the minimum store version code required,
     * and the two store package names checked in that order.
     */
    private const val COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg="
    private const val SUPPORT_MK_VERSION = 84000
    private const val PKG_MK_HEYTAP = "com.heytap.market"
    private const val PKG_MK_OPPO = "com.oppo.market"
}
