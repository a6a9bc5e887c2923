/*
 * Callbacks for password login that report success, motorcycle ownership, and a LoginBean when the
 * nickname still needs updating.
 */
package com.pelsano.ranyoumotorcycle.contracview.login

import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPasswordLoginView : IBaseView {
    fun loginResult(isSuccess: Boolean)
    fun isHaveMotor(isHave: Boolean)
    fun needUpdateNickName(loginBean: LoginBean)
}
