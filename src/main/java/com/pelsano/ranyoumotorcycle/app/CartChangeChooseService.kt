/*
 * Retrofit interface that POSTs a RequestCartChangeChooseBean to the shopping-trolley updatePitch
 * path and returns the wrapped reply as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestCartChangeChooseBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 修改购物车某条数据的选中状态
 */
interface CartChangeChooseService {

    @POST("market-center/shoppingTrolley/updatePitch")
    fun changeChoose(@Body params: RequestCartChangeChooseBean): Observable<ApiResult<Any>>

}
