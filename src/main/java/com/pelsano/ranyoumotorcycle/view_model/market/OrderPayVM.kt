/*
 * Runs the order payment flow: it gets the pay types the shop supports, loads an order's payment
 * info, posts a pay request to obtain payment parameters, and queries the order status. Every
 * request shows a progress dialog while it runs and reports through mView. The server errors go to
 * HTTPErrorCode.dealError. getPayInfo needs the same orderId used by the other calls, and the
 * optional skuId narrows getOrderInfo and getPayInfo to one SKU.
 */
package com.pelsano.ranyoumotorcycle.view_model.market

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo
import com.pelsano.ranyoumotorcycle.beans.market.SupportPayWay
import com.pelsano.ranyoumotorcycle.contracview.market.IOrderPayView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest

class OrderPayVM : BaseViewModel<IOrderPayView>() {

    fun getSupportPayWay(isDealerMarket : Boolean){
        addDisposable(EasyHttp.get("market-center/pay/getSupportPayTypeList")
                .params("isDealerShop",isDealerMarket.toString())
                .execute<SupportPayWay>(object : TypeToken<SupportPayWay>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.getSupportPayWay(it.payTypeList)
                },{
                    HTTPErrorCode.dealError(it)
                }), "market-center/pay/getSupportPayTypeList")
    }

    fun getOrderInfo(orderId : String ,skuId : String = ""){
        val request = EasyHttp.get("market-center/order/goods/getPayInfoById")
                .params("orderId",orderId)
        // With the default empty skuId, the skuId parameter is left out, so the request covers the
        // whole order.
        if(skuId.isNotEmpty()){
            request.params("skuId",skuId)
        }
        addDisposable(request
                .execute<OrderPayInfo>(object : TypeToken<OrderPayInfo>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.getOrderPayInfo(it)
                },{
                    HTTPErrorCode.dealError(it)
                }), "market-center/order/goods/getPayInfoById")
    }

    fun getPayInfo(orderId : String,payWay : Int,title : String, skuId : String = "" ){
        val request = EasyHttp.post("market-center/pay/postPay")
                .params("orderId",orderId)
                .params("payWay",if(payWay == 1) "ali_app" else "wx_app")
                .params("channelCode",if(payWay == 1) "alipay" else "wx_pay")
                .params("title",title)
        if(skuId.isNotEmpty()){
            request.params("skuId",skuId)
        }
        // upJson() is cast back to PostRequest so that execute can be called on it. The reply is
        // read as a raw String rather than as a bean.
        addDisposable((request.upJson()
                as PostRequest)
                .execute<String>(object : TypeToken<String>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // The payload is taken out of the raw reply. If it is empty, the view gets no
                    // callback, but doFinally still closes the dialog.
                    val data = CommonUtil.returnHttpResultData(it)
                    if(data.isNotEmpty()){
                       mView?.getPayParam(data)
                    }
                },{
                    HTTPErrorCode.dealError(it)
                }), "market-center/pay/postPay")
    }

    fun getOrderStatus(orderId : String){
        addDisposable(EasyHttp.get("market-center/order/goods/getStatus")
                .params("orderId",orderId)
                .execute<OrderPayInfo>(object : TypeToken<OrderPayInfo>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // The reply is parsed into OrderPayInfo, but only its orderStatus is passed
                    // on.
                    mView?.getOrderStatus(it.orderStatus)
                },{
                    HTTPErrorCode.dealError(it)
                }), "market-center/order/goods/getStatus")
    }
}
