/*
 * Groups three kinds of helper: a check that a vehicle is bound, readers that pull respCode, data
 * or respMsg out of a JSON response string, and file downloads through EasyHttp. Each JSON reader
 * parses the string again on its own. When the text is not valid JSON or lacks the field, the
 * readers fall back to -1 or an empty string, so callers can only detect failure through those
 * values. Both downFile overloads report the outcome through callBack as a success flag plus the
 * saved path, with an empty path on failure. The second overload also forwards whole-percent
 * progress.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException
import org.json.JSONException
import org.json.JSONObject

object CommonUtil {

    /**
     * 旧版页面：是否已绑定车辆（SpUtil 保存的登录信息里的车辆）；未绑定时 isTip 提示先绑定，isJump 打开新增车辆页
     */
    fun haveCar(isTip: Boolean, isJump: Boolean): Boolean {
        if (SpUtil.getVid().isNotEmpty()) return true
        if (isTip) ToastUtils.show("请先绑定车辆")
        // When no activity is on top, nothing is opened, but false is still returned.
        if (isJump) ActivityUtils.getTopActivity()?.let { ComWebActivity.start(it, H5Config.motor_Add) }
        return false
    }

    /**
     * Returns respCode from a response body, or -1 when the text is not a JSON object or respCode
     * is missing or not numeric, so a server code of -1 looks the same as a parse failure.
     */
    fun returnHttpResult(httpResult: String): Int {
        try {
            val jsonObject = JSONObject(httpResult)
            return jsonObject.getInt("respCode") // 获取 JSON 数据中的 "respCode" 字段值
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return -1
    }
    /**
     * Returns data coerced to a string, so a nested object or array comes back as its JSON text
     * for the caller to parse again; an empty string means a parse failure or a missing field.
     */
    fun returnHttpResultData(httpResult: String): String {
        try {
            val jsonObject = JSONObject(httpResult)
            return jsonObject.getString("data") // 获取 JSON 数据中的 "data" 字段值
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns respMsg, or an empty string under the same failure cases as returnHttpResultData.
     */
    fun returnHttpResultMsg(httpResult: String): String {
        try {
            val jsonObject = JSONObject(httpResult)
            return jsonObject.getString("respMsg") // 获取 JSON 数据中的 "respMsg" 字段值
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Saves url under dirPath as fileName and reports (true, saved path) on completion, or (false,
     * "") on an error or a missing path; progress updates are ignored.
     */
    fun downFile(url: String, dirPath: String, fileName: String, callBack: (Boolean, String) -> Unit) {
        EasyHttp.downLoad(url).savePath(dirPath).saveName(fileName)
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onStart() {
                }

                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                }

                override fun onComplete(path: String?) {
                    LogUtils.d("文件完成$path")
                    // A null or empty path counts as failure even though the download reached
                    // onComplete.
                    if (!path.isNullOrEmpty()) {
                        callBack.invoke(true, path)
                    } else {
                        callBack.invoke(false, "")
                    }
                }

                override fun onError(e: ApiException?) {
                    callBack.invoke(false, "")
                    LogUtils.d("文件下载异常" + e?.message)
                }
            })
    }

    /**
     * Same download as the overload above, but it also passes progress values from 0 to 100 to
     * progress.
     */
    fun downFile(
        url: String,
        dirPath: String,
        fileName: String,
        progress: (Int) -> Unit,
        callBack: (Boolean, String) -> Unit
    ) {
        EasyHttp.downLoad(url).savePath(dirPath).saveName(fileName)
            .execute(object : DownloadProgressCallBack<String>() {
                override fun onStart() {
                }

                // Progress is a whole percent: 512 of 1024 bytes gives (0.5 * 100) = 50. It is
                // computed while bytes are arriving (not while the length is unknown, -1); once done is
                // true, 100 is reported.
                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    if (!done) {
                        // The float result is truncated, not rounded: 999 of 1000 bytes gives
                        // 99.9, reported as 99, so 100 comes only from the done branch.
                        if (contentLength > 0) progress.invoke(
                            ((bytesRead.toDouble() / contentLength).toFloat() * 100).toInt()
                        )
                    } else progress.invoke(100)
                }

                override fun onComplete(path: String?) {
                    LogUtils.d("文件完成$path")
                    if (!path.isNullOrEmpty()) {
                        callBack.invoke(true, path)
                    } else {
                        callBack.invoke(false, "")
                    }
                }

                override fun onError(e: ApiException?) {
                    callBack.invoke(false, "")
                    LogUtils.d("文件下载异常" + e?.message)
                }
            })
    }
}
