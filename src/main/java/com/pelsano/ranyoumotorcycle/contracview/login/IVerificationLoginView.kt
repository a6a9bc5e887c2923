/*
 * Callbacks for SMS verification login: the send result, the login result, motorcycle ownership,
 * and a LoginBean when a nickname update is needed.
 */
package com.pelsano.ranyoumotorcycle.contracview.login

import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IVerificationLoginView : IBaseView {
    fun sendSmsResult(isSuccess: Boolean)
    fun loginResult(isSuccess: Boolean)
    fun isHaveMotor(isHave: Boolean)
    fun needUpdateNickName(loginBean: LoginBean)
}
