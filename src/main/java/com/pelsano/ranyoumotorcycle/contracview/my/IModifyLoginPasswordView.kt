/*
 * Declares parameterless success callbacks for sending an SMS and for resetting the password.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IModifyLoginPasswordView : IBaseView {


    fun sendSmsSuccess()

    fun forgetPasswordSuccess()
}
