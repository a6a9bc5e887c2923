/*
 * Extends IBaseView with one callback that passes a mutable list of CardKey entries.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICardKeyListView : IBaseView {

    fun getCardKeyListSuccess(result: MutableList<CardKey>)
}
