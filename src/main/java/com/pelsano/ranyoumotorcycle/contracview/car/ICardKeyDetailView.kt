/*
 * Extends IBaseView with two result callbacks. Only the update callback carries a value, the new
 * name.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICardKeyDetailView : IBaseView {

    fun deleteCardKeySuccess()

    fun updateCardKeySuccess(newName : String)
}
