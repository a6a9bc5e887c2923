/*
 * Retrofit interface that POSTs a RequestMotorServiceCreateOrderBean to the postUserGpsOrder path
 * and returns an ApiResult carrying CreateOrderResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.request.RequestMotorServiceCreateOrderBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 创建订单 - 摩托联网，也就是服务
 */
interface CreateOrderMotorInternetService {

    @POST("market-center/order/goods/postUserGpsOrder")
    fun createOrder(@Body params: RequestMotorServiceCreateOrderBean): Observable<ApiResult<CreateOrderResult>>

}
