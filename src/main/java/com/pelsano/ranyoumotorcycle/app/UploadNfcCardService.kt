package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestUploadNfcCard
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 上传NFC卡
 */
interface UploadNfcCardService {

    /**
     * Uploads the NFC cards read from the vehicle in one batch.
     */
    @POST("vehicle-center/nfc/batchInsertNfc")
    fun upload(@Body params: RequestUploadNfcCard): Observable<ApiResult<Any>>

}
