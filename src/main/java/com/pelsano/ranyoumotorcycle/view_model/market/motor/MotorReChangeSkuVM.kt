/*
 * Loads what a view needs to swap an order's product variant, then sends the swap. One GET returns
 * a short order summary, another returns a product by id, and a POST submits the change. Each
 * result goes to the attached view when one is set. Every failure goes to HTTPErrorCode.dealError
 * with no view callback, and each subscription is registered under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimpleOrderInfo
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorReChangeSkuView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MotorReChangeSkuVM : BaseViewModel<IMotorReChangeSkuView>() {
    fun getSimpleOrder(orderId: String) {
        val disposable = EasyHttp.get("market-center/order/goods/getSimpleDealerOrder")
            .params("orderId", orderId)
            .execute<MotorSimpleOrderInfo>(object :
                TypeToken<MotorSimpleOrderInfo>() {}.type).subscribe({
                mView?.getSimpleOrderSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "market-center/order/goods/getSimpleDealerOrder")
    }

    fun getMotorDetail(id: String) {
        val disposable = EasyHttp.get("market-center/internal/selectSpuById")
            .params("id", id)
            .execute<MotorGoods>(object :
                TypeToken<MotorGoods>() {}.type).subscribe({
                mView?.getMotorDetailSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "market-center/internal/selectSpuById")
    }

    /**
     * The argument names differ from the wire keys: newSkuId is sent as newProductId, orgSkuId as
     * originalProductId and spuId as productSpuId.
     */
    fun submitOrderChange(newSkuId: String, orderId: String, orgSkuId: String, spuId: String) {
        val disposable = EasyHttp.post("market-center/order/goods/submitOrderChange")
            .params("newProductId", newSkuId)
            .params("orderId", orderId)
            .params("originalProductId", orgSkuId)
            .params("productSpuId", spuId)
            .upJson()
            .execute<Any>(object : TypeToken<Any>() {}.type).subscribe({
                mView?.submitOrderChangeSuccess()
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "market-center/order/goods/submitOrderChange")
    }
}
