/*
 * Extends IBaseView with one callback that delivers CardKey history entries.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IActiveCardHistoryView : IBaseView {

    /**
     * The list is a MutableList, so the receiver can change it.
     */
    fun getHistorySuccess(result: MutableList<CardKey>)
}
