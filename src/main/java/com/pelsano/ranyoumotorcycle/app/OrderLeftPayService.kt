package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.LeftPriceResult
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderLeftPayBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 获取订单支付金额等信息
 */
interface OrderLeftPayService {

    /**
     * Returns the amount left to pay for the chosen goods and coupon.
     */
    @POST("market-center/order/goods/getOrderLeftPayPriceV2")
    fun getOrderLeftPay(@Body params: RequestMarketOrderLeftPayBean): Observable<ApiResult<LeftPriceResult>>

}
