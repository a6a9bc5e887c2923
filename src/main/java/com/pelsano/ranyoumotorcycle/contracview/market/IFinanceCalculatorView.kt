/*
 * Callbacks for the finance calculator: the financing plans and motorcycle brands to choose from,
 * then a plan calculation result or a bare failure signal.
 */
package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.beans.FinanceMotorBrand
import com.pelsano.ranyoumotorcycle.beans.FinanceResult
import com.pelsano.ranyoumotorcycle.beans.FinancingPlan
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IFinanceCalculatorView : IBaseView {
    fun getPlanCalculatorSuccess(result: FinanceResult)
    fun getPlanCalculatorFailure()
    fun getFinancingPlanSuccess(result: List<FinancingPlan>)
    fun getMotorListSuccess(result: List<FinanceMotorBrand>)
}
