/*
 * Callbacks for password recovery: the SMS send outcome and the final success.
 */
package com.pelsano.ranyoumotorcycle.contracview.login

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IForgetPwdView : IBaseView {
    fun sendSms(isSuccess: Boolean)
    fun forgetPasswordSuccess()
}
