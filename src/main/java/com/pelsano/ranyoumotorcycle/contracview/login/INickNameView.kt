/*
 * Callbacks for choosing a nickname: candidate names, the login outcome and whether the user has a
 * motorcycle.
 */
package com.pelsano.ranyoumotorcycle.contracview.login

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface INickNameView : IBaseView {
    fun getNickName(result: List<String>)
    fun loginResult(result: Boolean)
    fun isHaveMotor(isHave: Boolean)
}
