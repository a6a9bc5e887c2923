/*
 * Supports a password reset by SMS. sendSms asks for a verification code, and forgetPassword then
 * submits the phone number, the new password and that code. Both requests remove the token header
 * and send the same fixed specificCode. Both show a progress dialog while they run and report
 * success to the view.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.brinonex.utillibrary.util.SecurityUtil
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.contracview.my.IModifyLoginPasswordView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class ModifyLoginPasswordVM : BaseViewModel<IModifyLoginPasswordView>() {

    //获取短信
    fun sendSms(phone: String?) {
        // With a null or empty phone number, it returns without sending a request or giving any
        // feedback.
        if (phone.isNullOrEmpty()) return
        EasyHttp.get(HttpUserCenter.send_Code)
            .removeHeader("token")
            .params("mobile", phone)
            .params("specificCode", "994")
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // The view hears about success only after the toast. A failure goes only to
                // dealError.
                R.string.sms_send.toast()
                mView?.sendSmsSuccess()
            }, {
                HTTPErrorCode.dealError(it)
            }).let {
                addDisposable(it, HttpUserCenter.send_Code)
            }
    }

    //忘记密码
    fun forgetPassword(phone: String, password: String, code: String) {
        EasyHttp.post(HttpUserCenter.forget_Password)
            .removeHeader("token")
            .params("identifier", phone)
            .params("credential", SecurityUtil.md5(password))
            .params("verificationCode", code)
            .params("specificCode", "994")
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // On success it only notifies the view; no local login state is changed here.
                mView?.forgetPasswordSuccess()
            }, {
                HTTPErrorCode.dealError(it)
            })
            .let {
                addDisposable(it, HttpUserCenter.forget_Password)
            }
    }
}
