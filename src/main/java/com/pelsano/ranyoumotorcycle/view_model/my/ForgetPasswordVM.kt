package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.baselib.utils.SecurityUtil
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpUserCenter
import com.pelsano.ranyoumotorcycle.view_model.login.SmsSendVM
import com.zhouyou.http.EasyHttp

/**
 * 忘记密码（旧版页面 ForgetPasswordActivity）：验证码由 SmsSendVM 发送，新密码 md5 后与验证码一起提交
 */
class ForgetPasswordVM : SmsSendVM() {

    fun forgetPassword(phone: String, password: String, code: String) {
        showCustomProgressDialog()
        // The token header is removed from this request, and the new password is sent only as its
        // md5 hash, together with the code and TYPE_FORGET.
        val disposable = EasyHttp.post(HttpUserCenter.forget_Password)
            .removeHeader("token")
            .params("identifier", phone)
            .params("credential", SecurityUtil.md5(password))
            .params("verificationCode", code)
            .params("specificCode", TYPE_FORGET)
            .upJson()
            .execute(Any::class.java)
            .doFinally { disMissProgress() }
            .subscribe({ mView?.resultData(it, "forget_password") }, { HTTPErrorCode.dealError(it) })
        // The request is registered under its endpoint path, in the same way as the other requests
        // in these view models.
        addDisposable(disposable, HttpUserCenter.forget_Password)
    }
}
