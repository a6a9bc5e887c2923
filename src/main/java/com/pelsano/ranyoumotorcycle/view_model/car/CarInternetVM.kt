/*
 * Loads the vehicle list, the supported payment methods and data-plan goods, and places data-plan
 * orders, passing each result to the attached view. Every request registers its disposable through
 * addDisposable, keyed by a path string. Placing an order takes two steps: createOrder posts it
 * through a Retrofit service, and a free order is reported straight to the view. Otherwise
 * getPayInfo then requests third-party payment parameters for the chosen payWay. The payment and
 * order calls show a progress dialog on subscribe and dismiss it in doFinally, whether they
 * succeed or fail.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.CreateOrderMotorInternetService
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MotorInternet
import com.pelsano.ranyoumotorcycle.beans.market.InternetGoodsList
import com.pelsano.ranyoumotorcycle.beans.market.SupportPayDetailWay
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketCreateOrderSkuBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestMotorServiceCreateOrderBean
import com.pelsano.ranyoumotorcycle.contracview.car.ICarInternetView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import io.reactivex.functions.Consumer
import retrofit2.converter.gson.GsonConverterFactory

class CarInternetVM : BaseViewModel<ICarInternetView>() {

    //获取机车列表
    fun getMotorList() {
        EasyHttp.get("vehicle-center/vehicleCondition/gps/getValidVehicleList")
            .execute<MutableList<MotorInternet>>(object : TypeToken<MutableList<MotorInternet>>() {}.type)
            .subscribe(Consumer
            {
                mView?.getMotorListResult(it)
            }, Consumer{
                // On failure the view still gets a callback, with an empty list, so it is not left
                // waiting for data.
                mView?.getMotorListResult(arrayListOf())
                HTTPErrorCode.dealError(it)
                LogUtils.e(it)
            }).apply {
                addDisposable(this,"vehicle-center/vehicleCondition/gps/getValidVehicleList")
            }
    }

    //获取支持的支付方式
    fun getSupportPayWay() {
        EasyHttp.get("market-center/pay/getSupportPayTypeDetailList")
            .execute<MutableList<SupportPayDetailWay>>(object : TypeToken<MutableList<SupportPayDetailWay>>() {}.type)
            .doOnSubscribe {
                // The list loads do not show this dialog. Only the payment-method, order and
                // pay-parameter requests do.
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer
            {
                mView?.getSupportPayWay(it)
            }, Consumer{
                // Unlike the list calls, a failure here does not notify the view. It is only
                // logged and passed to HTTPErrorCode.
                LogUtils.e(it)
                HTTPErrorCode.dealError(it)
            }).apply {
                addDisposable(this,"market-center/pay/getSupportPayTypeDetailList")
            }
    }

    //获取流量尊享商品
    fun getInternetGoods(vId:String) {
        EasyHttp.get("market-center/goodsSpu/getFlowGoodsListV1")
            .params("vid",vId)
            .execute<MutableList<InternetGoodsList>>(object : TypeToken<MutableList<InternetGoodsList>>() {}.type)
            .subscribe(Consumer
            {
                mView?.getInternetGoodsResult(it)
            }, Consumer{
                mView?.getInternetGoodsResult(arrayListOf())
                HTTPErrorCode.dealError(it)
                LogUtils.e(it)
            }).apply {
                addDisposable(this,"market-center/goodsSpu/getFlowGoodsListV1")
            }

    }

    //下单
    fun createOrder(skuId: String, goodsNum: String, motorId: String,couponId: String?,payWay: Int){
        val list = ArrayList<RequestMarketCreateOrderSkuBean>()
        // Each order carries exactly one SKU entry, built from the arguments plus the fixed value
        // "1".
        list.add(RequestMarketCreateOrderSkuBean(skuId,goodsNum,"1",motorId))
        val bean = RequestMotorServiceCreateOrderBean(list,couponId)
        // A client with a Gson converter lets the Retrofit service decode the reply into an object
        // with isSuccess, data and respMsg.
        val request = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
        request.call(request.create(CreateOrderMotorInternetService::class.java)
            .createOrder(bean))
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer
            {
                // The reply counts as success only when the flag is set and data is non-null. A
                // free order is reported by orderId alone. Any other order goes on to getPayInfo
                // with the reply's title and the caller's skuId.
                if (it.isSuccess && it.data != null){
                    if (it.data!!.isFree)
                        mView?.getOrderFreePay(it.data!!.orderId)
                    else
                        getPayInfo(it.data!!.orderId,payWay,it.data!!.title,skuId)
                }else{
                    mView?.run {
                        getPayParamFailure(it.respMsg)
                    }
                }
            }, Consumer{
                // A transport error reaches the view as a failure with no message.
                mView?.getPayParamFailure()
                HTTPErrorCode.dealError(it)
                LogUtils.e(it)
            }).apply {
                addDisposable(this,"market-center/order/goods/postUserOrderV2")
            }
    }

    //第三方支付获取支付参数
    private fun getPayInfo(orderId:String, payWay:Int, title: String, skuId: String) {
        EasyHttp.post("market-center/pay/postPay")
            .params("orderId",orderId)
            .params("payWay",if (payWay == 1) "ali_app" else "wx_app")
            .params("channelCode",if (payWay == 1) "alipay" else "wx_pay")
            .params("title",title)
            .params("skuId",skuId)
            .upJson()
            .execute<String>(object : TypeToken<String>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer
            {
                // The reply is kept as a raw string. An empty extracted result is treated as
                // failure, using the message taken from that same string.
                val payParam = CommonUtil.returnHttpResultData(it)
                if (payParam.isNotEmpty())
                    mView?.getPayParam(payParam,orderId)
                else
                    mView?.getPayParamFailure(CommonUtil.returnHttpResultMsg(it))
            }, Consumer{
                mView?.getPayParamFailure()
                HTTPErrorCode.dealError(it)
                LogUtils.e(it)
            }).apply {
                addDisposable(this,"market-center/pay/postPay")
            }
    }

}
