/*
 * Requests verification SMS codes. Each public method passes a specificCode from the companion to
 * sendSms, and the register, bind and login requests send that specificCode again. The view gets
 * sendResult(type, success), so it can tell which code request finished.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.contracview.ISmsSendView
import com.zhouyou.http.EasyHttp

/**
 *验证码发送，共用验证码发送
 **/
open class SmsSendVM : BaseViewModel<ISmsSendView>() {

    fun smsLogin(phone: String) {
        sendSms(phone, TYPE_SMS_LOGIN)
    }

    fun smsRegister(phone: String) {
        sendSms(phone, TYPE_REGISTER)
    }

    fun smsModifyPhoneOld(phone: String) {
        sendSms(phone, TYPE_MODIFY__PHONE_ONE)
    }

    fun smsModifyPhoneNew(phone: String) {
        sendSms(phone, TYPE_MODIFY_PHONE_TWO)
    }

    fun smsForgetPassword(phone: String) {
        sendSms(phone, TYPE_FORGET)
    }

    fun smsBoundWX(phone: String) {
        sendSms(phone, TYPE_BOUND)
    }

    /**
     * The token header is removed, so the request goes out without a session token.
     */
    private fun sendSms(phone: String, type: String) {
        var disposable =
            EasyHttp.post("verificationCode/calling")
                .removeHeader("token")
                .params("identifier", phone)
                .params("specificCode", type)
                .upJson()
                .execute(Any::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe(
                    {
                        // On success the user sees a toast. On failure the view is told before
                        // dealError runs.
                        toast(R.string.sms_send)
                        mView?.sendResult(type, true)
                    },
                    {
                        mView?.sendResult(type, false)
                        HTTPErrorCode.dealError(it)
                    }
                )
        // The disposable is stored directly in the map under one fixed key, so a later send
        // overwrites this entry.
        disposables["verificationCode/calling"] = disposable
    }

    /**
     * RegisterVM reuses TYPE_REGISTER, TYPE_BOUND and TYPE_SMS_LOGIN. Every login method sends
     * TYPE_SMS_LOGIN, password login included.
     */
    companion object {
        //用户登录
        val TYPE_SMS_LOGIN = "991"

        //绑定微信
        val TYPE_BOUND = "996"

        //忘记密码
        val TYPE_FORGET = "994"

        //验证旧手机号
        val TYPE_MODIFY__PHONE_ONE = "993"

        //更换手机号
        val TYPE_MODIFY_PHONE_TWO = "992"

        //注册
        val TYPE_REGISTER = "990"

    }
}
