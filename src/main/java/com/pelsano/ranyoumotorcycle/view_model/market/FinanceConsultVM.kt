/*
 * Saves a finance-calculator result on the server and reports the returned plan id to the consult
 * view.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.Gson
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.FinanceResult
import com.pelsano.ranyoumotorcycle.contracview.market.IFinanceConsultView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class FinanceConsultVM : BaseViewModel<IFinanceConsultView>() {

    fun postPlanCalculator(financeResult: FinanceResult) {
        // The whole FinanceResult is serialised to JSON as the request body, and the response is
        // read as a plain String plan id.
        EasyHttp.post("bbs-center/financialCalculator/save")
                .upJson(Gson().toJson(financeResult))
                .execute(String::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.subscribe(
                        { planId ->
                            disMissProgress()
                            // The progress dialog is closed in each callback before the view is
                            // told, because no doFinally is attached.
                            mView?.postPlanCalculatorSuccess(planId)
                        },
                        { t ->
                            disMissProgress()
                            mView?.postPlanCalculatorFailure()
                            HTTPErrorCode.dealError(t)
                        }).apply {
                    addDisposable(this, "bbs-center/financialCalculator/save")
                }
    }

}
