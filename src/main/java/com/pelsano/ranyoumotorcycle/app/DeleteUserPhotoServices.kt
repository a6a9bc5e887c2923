/*
 * Retrofit interface that POSTs a RequestDeletePersonPhotoBean to the deleteBackgroundImage path
 * and returns the ApiResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestDeletePersonPhotoBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 删除个人背景图
 */
interface DeleteUserPhotoServices {

    @POST("user-center/account/deleteBackgroundImage")
    fun delete(@Body params: RequestDeletePersonPhotoBean): Observable<ApiResult<Any>>

}
