/*
 * Callbacks for the login screen covering the login outcome, Wx and QQ open ids, motorcycle
 * ownership, nickname setup and app update info.
 */
package com.pelsano.ranyoumotorcycle.contracview.login

import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.beans.LoginBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ILoginView : IBaseView {
    /**
     * A caller may leave out isNeedBound, in which case it is false.
     */
    fun loginResult(isSuccess: Boolean, authType: String, isNeedBound: Boolean = false)
    fun isHaveMotor(isHave: Boolean)
    fun needUpdateNickName(loginBean: LoginBean)
    fun getWxOpenId(unionId: String, openId: String)
    fun getQQOpenId(openId: String)
    fun getAppUpdateInfo(version: AppUpdateBean)
}
