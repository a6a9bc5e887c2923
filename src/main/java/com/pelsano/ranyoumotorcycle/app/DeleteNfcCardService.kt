/*
 * Retrofit interface that POSTs a RequestDeleteNfcCard to the nfc delete path and returns an
 * ApiResult holding an Int, as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestDeleteNfcCard
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 删除 NFC
 */
interface DeleteNfcCardService {

    @POST("vehicle-center/nfc/delete")
    fun upload(@Body params: RequestDeleteNfcCard): Observable<ApiResult<Int>>

}
