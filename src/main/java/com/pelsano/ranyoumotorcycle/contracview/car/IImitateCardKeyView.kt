/*
 * Extends IBaseView with one callback that takes no arguments and signals a card-key add result.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IImitateCardKeyView : IBaseView {

    fun addCardKeyResult()
}
