/*
 * Turns a failed call into a numeric code and an optional toast, and logs the user out on codes
 * 10001, 401 and 403. dealError tests the cases in a fixed order: app in background, then
 * JSONException, then ApiException, then any other Throwable. The getErrorMessage table is shared
 * with toastErrorMessage, which handles a result object instead of an exception.
 */
package com.pelsano.ranyoumotorcycle.app

import android.app.Activity

import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.utils.UserDateHelper
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult

import org.json.JSONException

object HTTPErrorCode {

    /**
     * 错误处理
     * @param showToast 是否需要弹出 Toast
     */
    fun dealError(apiException: Throwable, showToast: Boolean = true, localTipFirst: Boolean = true): Int {
        // This test comes first, so a backgrounded app gets no toast and no logout for any error
        // and always returns -100.
        if (!AppUtils.isAppForeground()) {
            return -100
        }
        if (apiException is JSONException) {
            if (showToast) {
                toast("数据解析错误，请稍后再试...")
            }
            return 500
        }
        if (apiException is ApiException) {
            // Code -10 returns before any toast or logout.
            if (apiException.code == -10) {
                return apiException.code
            }
            //接口错误码
            var errorMsg = if (localTipFirst) {
                getErrorMessage(apiException.code)
            }else {
                apiException.message
            }
            if (errorMsg == null) {
                errorMsg = apiException.message
            }
            if (errorMsg == null) {
                errorMsg = "操作失败"
            }
            if (showToast) {
                toast(errorMsg)
            }
            // Logout does not depend on showToast, and it runs only when there is a top activity
            // to pass to exitLogin.
            if (isExitLogin(apiException.code)) {
                if (ActivityUtils.getTopActivity() != null) {
                    val topActivity: Activity = ActivityUtils.getTopActivity()
                    UserDateHelper.exitLogin(topActivity)
                }
            }
            return apiException.code
        }
        // Any Throwable that is neither a JSONException nor an ApiException ends here and is
        // reported as 404.
        if (showToast) {
            toast("服务器开小差了")
        }
        return 404
    }

    /**
     * 错误码说明
     */
    private fun getErrorMessage(code: Int): String? {
        return when (code) {
            -10 -> "没有数据"
            -100 -> "APP在后台"
            // These are the same three codes that isExitLogin treats as needing logout.
            10001, 401, 403,
            -> "登录已过期，请重新登录"//用户已经过期
            404 -> "网络连接失败，请检查网络.."
            500 -> "服务器开小差了"
            11001 -> "账号不存在"
            11002 -> "账号已存在"
            11009 -> "账号不能为空"
            11004, 11003 -> "账号或密码错误"
            11010 -> "密码不能为空"
            11011 -> "验证码不能为空"
            11012 -> "验证码已过期"
            11013 -> "验证码错误"
            11014 -> "账号需要绑定"
            11027 -> "昵称已存在，请重设"
            11032 -> "您已绑定车辆，需要联系客服解绑车辆后再注销该账号"
            11021 -> "账号已注册"
            11024 -> "账号已绑定"
            20108 -> "车牌号已存在"
            21001, 21002 -> "暂无车辆信息"
            21019 -> "暂无数据"
            21003 -> "车辆不在线"
            21006 -> "发动机未点火"
            20134 -> "已有保养预约记录"
            40009 -> "该车型不支持"
            200109 -> "推送消息不合法"
            200110 -> "当日推送次数不能超过3次"
            40011 -> "推送时间有误"
            else -> null
        }
    }

    /**
     * Uses the server's respMsg when the code has no entry or an empty one. Unlike dealError, it
     * does not check the foreground state and does not log out.
     */
    fun toastErrorMessage(apiResult: ApiResult<Any>) {
        val errorMessage = getErrorMessage(apiResult.respCode)
        if (errorMessage.isNullOrEmpty()) {
            ToastUtils.show(apiResult.respMsg)
        } else {
            ToastUtils.show(errorMessage)
        }
    }

    /**
     * 是否需要退出账号
     */
    private fun isExitLogin(code: Int): Boolean {
        return code == 10001
                || code == 401
                || code == 403
    }
}
