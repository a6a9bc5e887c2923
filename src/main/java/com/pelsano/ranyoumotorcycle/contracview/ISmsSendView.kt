/*
 * Reports verification code sending as a type string plus a success flag.
 */
package com.pelsano.ranyoumotorcycle.contracview

import com.pelsano.baselib.base.IBaseView

interface ISmsSendView : IBaseView {

    /** 验证码发送回调 */
    fun sendResult(type: String, isSuccess: Boolean)
}
