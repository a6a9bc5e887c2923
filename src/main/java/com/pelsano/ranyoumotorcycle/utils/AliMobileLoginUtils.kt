package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import com.brinonex.utillibrary.util.LogUtils
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * 阿里云号码认证（本机号码一键登录）
 * checkEnvAvailable 的结果通过 onEnvAvailable 告知能否一键登录（页面据此显示一键登录按钮）；
 * getLoginToken 成功后 onToken 得到运营商token（登录接口 authType=9），失败或用户取消时 onToken 得到空字符串。
 */
object AliMobileLoginUtils {

    //号码认证控制台的密钥，未配置时SDK无法使用，一键登录不可用
    private const val AUTH_SDK_INFO = ""

    fun getInstance(
        context: Context,
        onToken: (String) -> Unit,
        onEnvAvailable: (Boolean) -> Unit
    ): PhoneNumberAuthHelper {
        val helper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                // A result that TokenRet cannot parse is dropped, and neither callback runs.
                val tokenRet = TokenRet.fromJson(ret) ?: return
                // Success codes other than these three are ignored.
                when (tokenRet.code) {
                    //环境检查通过
                    ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS -> onEnvAvailable(true)
                    //授权页已打开，等待用户操作
                    ResultCode.CODE_START_AUTHPAGE_SUCCESS -> LogUtils.d("一键登录授权页已打开")
                    //获取token成功
                    ResultCode.CODE_SUCCESS -> onToken(tokenRet.token ?: "")
                }
            }

            override fun onTokenFailed(ret: String) {
                LogUtils.d("一键登录失败：$ret")
                val tokenRet = TokenRet.fromJson(ret)
                // A user cancel leaves the one-click button as it is. Any other failure, or an
                // unparseable result, reports the environment as unavailable.
                if (tokenRet?.code != ResultCode.CODE_ERROR_USER_CANCEL) {
                    onEnvAvailable(false)
                }
                // Every failure, a cancel included, ends with an empty token, so a caller always
                // hears an outcome.
                onToken("")
            }
        })
        helper.setAuthSDKInfo(AUTH_SDK_INFO)
        return helper
    }
}
