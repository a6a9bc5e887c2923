/*
 * Requests the app ticket list for a shop type. It takes the first entry whose shopType matches
 * the argument and hands its appTicket to the view. Errors go only to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.WeiMobBean
import com.pelsano.ranyoumotorcycle.contracview.market.IWeiMobView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class WeiMobVM: BaseViewModel<IWeiMobView>() {
    fun getWeiMobTicket(shopType: Int) {
        val disposable = EasyHttp.get("bbs-center/weimob/getAppTicket")
            .params("shopType",shopType.toString())
            .execute<List<WeiMobBean>>(object:TypeToken<List<WeiMobBean>>(){}.type)
            .subscribe({
                val tempData = it.firstOrNull {bean->bean.shopType == shopType }
                // If no entry matches, or its appTicket is null, the view receives an empty
                // string.
                val ticket = tempData?.appTicket ?: ""
                mView?.getWeiMobTicketSuccess(ticket)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/weimob/getAppTicket")
    }
}
