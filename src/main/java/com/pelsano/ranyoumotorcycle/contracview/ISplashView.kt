/*
 * Extends IBaseView with success and failure callbacks for two results. Only the user-info failure
 * passes an error message.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.ranyoumotorcycle.beans.GuideBean
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

/**
 * isHaveMotor comes as its own argument, separate from UserInfo.
 */
interface ISplashView : IBaseView {

    //引导页获取成功
    fun getIndexSuccess(list: List<GuideBean>)

    //引导页获取失败
    fun getIndexFailure()

    //获取用户信息成功
    fun getUserInfoSuccess(result: UserInfo, isHaveMotor: Boolean)

    //获取用户信息失败
    fun getUserInfoFailure(errMsg: String)
}
