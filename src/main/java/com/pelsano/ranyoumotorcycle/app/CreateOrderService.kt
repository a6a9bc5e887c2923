/*
 * Retrofit interface that POSTs a RequestMarketCreateOrderBean to the postUserOrderV2 order path
 * and returns an ApiResult carrying CreateOrderResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.request.RequestMarketCreateOrderBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 创建订单
 */
interface CreateOrderService {

    @POST("market-center/order/goods/postUserOrderV2")
    fun createOrder(@Body params: RequestMarketCreateOrderBean): Observable<ApiResult<CreateOrderResult>>

}
