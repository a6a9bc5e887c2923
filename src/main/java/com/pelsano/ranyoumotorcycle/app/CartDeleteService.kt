/*
 * Retrofit interface that POSTs a RequestCartDeleteBean to the shopping-trolley deleteById path
 * and returns the ApiResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestCartDeleteBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 删除购物车中的某个商品
 */
interface CartDeleteService {

    @POST("market-center/shoppingTrolley/deleteById")
    fun deleteGoods(@Body params: RequestCartDeleteBean): Observable<ApiResult<Any>>

}
