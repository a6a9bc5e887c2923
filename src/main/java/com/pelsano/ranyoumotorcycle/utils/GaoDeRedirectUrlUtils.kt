/*
 * Turns a shared route short link into the app's own routePlan URI, builds a geo: URI from such a
 * URI, and picks a screen-projection QR value from stored keys. getTargetLngLat resolves the short
 * link through getFinalRedirectUrl. That method makes an asynchronous OkHttp call and passes back
 * the final request URL. getTargetLngLat then reads the route list after "r=" to fill in the start
 * and destination coordinates and names. Results arrive only through callbacks, on OkHttp's
 * callback thread rather than the caller's, and an empty string signals failure.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.net.Uri
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.beans.car.ScreenConnectWay
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object GaoDeRedirectUrlUtils {

    /**
     * 是否是路线规划协议
     */
    fun isRoutePlanScheme(targetUri: String): Boolean {
        return targetUri.startsWith("exampleapp:") && targetUri.contains("routePlan")
    }


    /**
     * 目标点Uri转成Geo
     */
    fun getEasyConnectPointUri(targetUri: String): Uri {
        val pointScheme = Uri.parse(targetUri)
        val dlat = pointScheme.getQueryParameter("dlat")
        val dlon = pointScheme.getQueryParameter("dlon")
        val dname = pointScheme.getQueryParameter("dname")
        return android.net.Uri.Builder().scheme("geo")
            .authority("$dlat,$dlon")
            .appendQueryParameter("q", dname).build()
    }

    /**
     * 获取实时投屏二维码
     */
    fun getEasyConnectQr(): String {
        var qr = ""
        // Checks every key containing "_screenQr_". When several values resolve to EasyConnect_2,
        // the last key visited wins, and an empty string means none did.
        MMKVDataUtils.getAllKeys().forEach {
            if (it.contains("_screenQr_")) {
                val sqr = MMKVUtil.decodeString(it)
                if (ScreenConnectUtils.getScreenWay(sqr) == ScreenConnectWay.EasyConnect_2) {
                    qr = sqr
                }
            }
        }
        return qr
    }

    /**
     * 获取目标经纬度
     */
    fun getTargetLngLat(sharePath: String, callBack: ((String) -> Unit)?) {
        if (sharePath.contains("https://surl.amap.com")) {
            // Keeps the text from the first "http" onward, so share text placed before the link is
            // dropped.
            val targetUrl =  "http" + sharePath.substringAfter("http")
            LogUtils.d("截取：$targetUrl")
            getFinalRedirectUrl(targetUrl) {
                if (it.isNotEmpty()) {
                    //dst=116.367311,39.891169&r=116.320963,39.920107,天安门广场,116.367311,39.891169,北海公园的正门
                    val rUrl = it.substringAfter("r=")
                    // The route list after "r=" is start lon, lat, name, then destination lon,
                    // lat, name, as in the sample above.
                    val r = rUrl.split(",")
                    // At least six parts are required; with fewer the callback is never
                    // invoked.
                    if (r.size >= 6) {
                        // Each point lists longitude before latitude, so r[1] and r[4] are
                        // latitudes; with the sample above, slat=39.920107 and slon=116.320963.
                        val sLat = r[1].toDouble()
                        val sLon = r[0].toDouble()
                        // Names are URL-decoded here, so percent-encoded names from the redirect
                        // become plain text in the routePlan URI.
                        val sName = java.net.URLDecoder.decode(r[2], "UTF-8")
                        val dLat = r[4].toDouble()
                        val dLon = r[3].toDouble()
                        val dName = java.net.URLDecoder.decode(r[5], "UTF-8")
                        callBack?.invoke("exampleapp://motorcycle/routePlan?slat=$sLat&slon=$sLon&sname=$sName&dlat=$dLat&dlon=$dLon&dname=$dName")
                    }
                } else callBack?.invoke("")
            }
        } else callBack?.invoke("")
    }

    /**
     * Resolves url asynchronously and gives callBack the URL of the last request OkHttp made after
     * following redirects, or an empty string on a network failure or a non-2xx response.
     */
    fun getFinalRedirectUrl(url: String, callBack: ((String) -> Unit)?) {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack?.invoke("")
            }

            override fun onResponse(call: Call, response: Response) {
                // An unsuccessful response yields an empty result.
                if (response.isSuccessful) {
                    val finalUrl = response.request.url.toString() // 最终请求的URL
                    // 检查是否有重定向，获取最终跳转地址
                    if (response.code == 301 || response.code == 302) {   // 301和302都表示重定向
                        val location = response.header("Location")
                        location?.let {
                            getFinalRedirectUrl(it, callBack)
                        }?: callBack?.invoke(android.net.Uri.parse(finalUrl).toString())
                    } else {
                        callBack?.invoke(android.net.Uri.parse(finalUrl).toString())
                    }
                } else {
                    callBack?.invoke("")
                }
            }
        })
    }
}
