/*
 * Retrofit interface that POSTs a ConfirmMacDelete body to the bluetooth confirmMacDeleted path
 * and returns the ApiResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.ConfirmMacDelete
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 确认mac码删除成功的接口
 */
interface ConfirmMacDeleteService {

    @POST("vehicle-center/bluetooth/confirmMacDeleted")
    fun upload(@Body params: ConfirmMacDelete): Observable<ApiResult<Any>>

}
