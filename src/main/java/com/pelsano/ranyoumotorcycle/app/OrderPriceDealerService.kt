package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.InitialOrderInfo
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketOrderPriceBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 订单金额试算 - 经销商
 */
interface OrderPriceDealerService {

    /**
     * Dealer variant of the price trial; same request and result types, a different path.
     */
    @POST("market-center/order/goods/dealer/getInitialOrderRuleInfo")
    fun orderPrice(@Body params: RequestMarketOrderPriceBean): Observable<ApiResult<InitialOrderInfo>>

}
