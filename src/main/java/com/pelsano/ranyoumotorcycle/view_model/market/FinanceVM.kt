/*
 * Loads the data behind the finance calculator in stages: first the motorcycle brands, then the
 * financing plans for a code, then a computed plan for the chosen model, configuration, colour,
 * term and down payment. Each call is a separate EasyHttp request whose result goes straight to
 * the calculator view, and errors go to HTTPErrorCode.dealError. Each subscription is registered
 * with addDisposable under an endpoint key.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorBrand
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorColor
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorConfig
import com.pelsano.ranyoumotorcycle.beans.FinanceMotorModel
import com.pelsano.ranyoumotorcycle.beans.FinanceResult
import com.pelsano.ranyoumotorcycle.beans.FinancingPlan
import com.pelsano.ranyoumotorcycle.contracview.market.IFinanceCalculatorView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class FinanceVM : BaseViewModel<IFinanceCalculatorView>() {
    fun getMotorList(chooseVehicleCode: String) {
        // An anonymous TypeToken subclass keeps the List element type, which erasure would
        // otherwise lose, so Gson can build FinanceMotorBrand items.
        EasyHttp.get("bbs-center/financialCalculator/motorcycleList")
                .execute<List<FinanceMotorBrand>>(object : TypeToken<List<FinanceMotorBrand>>() {}.type)
                .subscribe(
                        { financeMotorBrands ->
                            mView?.getMotorListSuccess(financeMotorBrands)
                        },
                        { t ->
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "bbs-center/financialCalculator/motorcycleList")
                }
    }

    fun getFinancingPlan(code: String) {
        // The code query parameter selects which plans are returned. A failure here only reaches
        // dealError; the view gets no failure callback.
        EasyHttp.get("bbs-center/financialCalculator/financingPlan")
                .params("code", code)
                .execute<List<FinancingPlan>>(object : TypeToken<List<FinancingPlan>>() {}.type)
                .subscribe(
                        { financingPlans ->
                            mView?.getFinancingPlanSuccess(financingPlans)
                        },
                        { t ->
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "bbs-center/financialCalculator/financingPlan")
                }
    }


    /**
     * Only the model's calculator code, the colour's price and the plan's product id are sent,
     * together with the term and down payment. The other selections are applied to the result
     * after it arrives.
     */
    fun getPlanCalculator(model: FinanceMotorModel, config: FinanceMotorConfig, color: FinanceMotorColor, periodsNum: String, downPaymentPercent: String, financingPlan: FinancingPlan) {
        EasyHttp.post("bbs-center/financialCalculator/financialPlan")
                .params("code", model.financialCalculatorCode)
                .params("periodsNum", periodsNum)
                .params("downPaymentPercent", downPaymentPercent)
                .params("price", color.price)
                .params("productId", financingPlan.productId)
                .upJson()
                .execute(FinanceResult::class.java)
                .subscribe(
                        { result ->
                            result.periodsNum = periodsNum
                            // The server result is completed with the caller's choices. The view
                            // then gets one FinanceResult that also carries the names, ids and
                            // image url, and this is the same type
                            // FinanceConsultVM.postPlanCalculator serialises.
                            result.downPaymentPercent = downPaymentPercent
                            result.productId = financingPlan.productId
                            result.color = color.name
                            result.motorTypeEquipColorId = color.id
                            result.configurationName = config.userSideName
                            result.motorcycleName = model.name
                            result.financingInstitution = financingPlan.institution
                            result.url = color.url
                            mView?.getPlanCalculatorSuccess(result)
                        },
                        { t ->
                            mView?.getPlanCalculatorFailure()
                            // Unlike the two list loads, a failure here also notifies the view
                            // before the error is handled.
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "bbs-center/financialCalculator/financingPlan")
                }
    }


}
