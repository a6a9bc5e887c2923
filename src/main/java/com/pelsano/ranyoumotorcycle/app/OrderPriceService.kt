package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.InitialOrderInfo
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderPriceBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 订单金额试算
 */
interface OrderPriceService {

    /**
     * Recalculates the order price for the chosen goods and coupon.
     */
    @POST("market-center/order/goods/getInitialOrderRuleInfo")
    fun orderPrice(@Body params: RequestMarketOrderPriceBean): Observable<ApiResult<InitialOrderInfo>>

}
