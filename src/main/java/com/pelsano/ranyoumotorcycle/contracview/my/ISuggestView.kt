/*
 * Declares one callback whose Boolean reports whether publishing succeeded.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISuggestView: IBaseView {

    fun publishSuccess(isSuccess: Boolean)
}
