/*
 * Fetches the commodity list for one topic id and hands the parsed MotorCommodityBean to the view,
 * while failures go to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.MotorCommodityBean
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorSalesView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MotorSalesVM : BaseViewModel<IMotorSalesView>() {
    fun getMotorList(commodityTopicId: String) {
        // An empty topic id returns at once, so no request is made and the view gets no callback
        // at all.
        if (commodityTopicId.isEmpty()) {
            return
        }
        val disposable = EasyHttp.get("market-center/internal/getCommodityTopicList")
            .params("commodityTopicId", commodityTopicId)
            .execute<MotorCommodityBean>(object :
                TypeToken<MotorCommodityBean>() {}.type).subscribe({
                mView?.getMotorList(it)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "market-center/internal/getCommodityTopicList")
    }
}
