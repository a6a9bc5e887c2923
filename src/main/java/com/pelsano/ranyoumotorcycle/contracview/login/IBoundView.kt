/*
 * Callbacks for account binding that report the send, login and platform-bind steps as booleans,
 * whether the user has a motorcycle, and a LoginBean when a nickname must be set.
 */
package com.pelsano.ranyoumotorcycle.contracview.login

import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IBoundView : IBaseView {
    fun sendResult(isSuccess: Boolean)
    fun loginResult(isSuccess: Boolean)
    fun bindPlatformResult(isSuccess: Boolean)
    fun isHaveMotor(isHave: Boolean)
    fun needUpdateNickName(loginBean: LoginBean)
}
