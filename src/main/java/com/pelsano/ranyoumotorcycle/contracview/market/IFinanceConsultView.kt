/*
 * Callbacks that report whether posting a plan calculation consultation succeeded, with a string
 * result on success.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IFinanceConsultView : IBaseView {
    fun postPlanCalculatorSuccess(result: String)
    fun postPlanCalculatorFailure()
}
