/*
 * Declares callbacks for a send result tagged by type, an old-number check, and the phone update.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IModifyPhoneView : IBaseView {

    fun sendResult(type: String, isSuccess: Boolean)

    fun checkOldSuccess()

    fun updatePhoneSuccess()
}
