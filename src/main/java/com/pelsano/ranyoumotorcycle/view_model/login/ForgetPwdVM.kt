/*
 * Drives the forgotten-password screen: it sends an SMS verification code, then resets the
 * password using that code. Both requests go without the token header, show a progress dialog
 * while they run, and report results to IForgetPwdView.
 */
package com.pelsano.ranyoumotorcycle.view_model.login

import com.brinonex.utillibrary.util.SecurityUtil
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.contracview.login.IForgetPwdView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class ForgetPwdVM : BaseViewModel<IForgetPwdView>() {

    /**
     * On success the view gets sendSms(true) after a toast. On error it gets sendSms(false) before
     * the error is handled.
     */
    fun sendSms(phone: String) {
        EasyHttp.get(HttpUserCenter.send_Code)
            .removeHeader("token")
            .params("mobile", phone)
            .params("specificCode", "994")
            .execute(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                toast(R.string.sms_send)
                mView?.sendSms(true)
            }, { e ->
                mView?.sendSms(false)
                HTTPErrorCode.dealError(e)
            })
            .addDisposable(HttpUserCenter.send_Code)
    }

    fun forgetPassword(phone: String, password: String, code: String) {
        // The new password is sent as its MD5 hash, never as plain text. Only success reaches the
        // view. A failure goes to HTTPErrorCode alone.
        EasyHttp.post(HttpUserCenter.forget_Password)
            .removeHeader("token")
            .params("identifier", phone)
            .params("credential", SecurityUtil.md5(password))
            .params("verificationCode", code)
            .params("specificCode", "994")
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                mView?.forgetPasswordSuccess()
            }, { e ->
                HTTPErrorCode.dealError(e)
            })
            .addDisposable(HttpUserCenter.forget_Password)
    }
}
