/*
 * Retrofit interface that POSTs a RequestMarketCreateOrderBean to the dealer order path and
 * returns an ApiResult carrying CreateOrderResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketCreateOrderBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 创建订单 - 经销商
 */
interface CreateOrderDealerService {

    /**
     * Takes the same request bean as CreateOrderService; only the path differs.
     */
    @POST("market-center/order/goods/dealer/postUserOrderV2")
    fun createOrder(@Body params: RequestMarketCreateOrderBean): Observable<ApiResult<CreateOrderResult>>

}
