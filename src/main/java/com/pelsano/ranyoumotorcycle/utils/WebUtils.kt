/*
 * Turns link strings into ACTION_VIEW intents and starts them. Web links from banners are wrapped
 * as the url parameter of an in-app webview scheme URL. Scheme links are pinned to this app's
 * package, so only this app resolves them. The dealer variant also adds a query flag and a
 * task_affinity extra.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.LogUtils

class WebUtils {

    companion object {
        /**
         * @param url Banner链接
         */
        fun bannerSkip(context: Context, url: String) {
            val schemeUrl = if (url.startsWith("http")) {
                "qjmotor://motorcycle/comWebview?url=$url"
            } else url
            schemeSkip(context, schemeUrl)
        }

        /**
         * 跳转
         */
        fun schemeSkip(context: Context, url: String) {
            try {
                // Failures such as no matching activity are caught and logged, not thrown.
                context.startActivity(getSkipIntent(url))
            } catch (e: Exception) {
                LogUtils.e("scheme配置错误:$url," + e.message)
            }
        }

        /**
         * 跳转
         */
        fun getSkipIntent(url: String): Intent {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (url.startsWith("qjmotor")) {
                intent.setPackage(AppUtils.getAppPackageName())
            }
            return intent
        }

        fun getDealerSkipIntent(url: String): Intent {
            val dealerRightClose = "dealerRightClose=true"
            // "x?a=1" gives "x?a=1&dealerRightClose=true"; both "x?" and "x" give
            // "x?dealerRightClose=true".
            val newUrl = when {
                url.endsWith("?") -> "$url$dealerRightClose"
                url.contains("?") -> "$url&$dealerRightClose"
                else -> "$url?$dealerRightClose"
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
            if (url.startsWith("qjmotor")) {
                intent.setPackage(AppUtils.getAppPackageName())
            }
            // The extra holds the package name plus ".dealer".
            intent.putExtra("task_affinity", AppUtils.getAppPackageName() + ".dealer")
            return intent
        }
    }
}
