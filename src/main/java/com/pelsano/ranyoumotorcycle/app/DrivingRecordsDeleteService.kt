/*
 * Retrofit interface that POSTs a RequestDrivingRecordDeleteBean to the driving-record delete path
 * and returns the ApiResult as an RxJava Observable.
 */
package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestDrivingRecordDeleteBean
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 骑行记录 - 删除骑行记录
 */
interface DrivingRecordsDeleteService {

    @POST("vehicle-center/vehicleDrivingRecord/delete")
    fun publish(@Body params: RequestDrivingRecordDeleteBean): Observable<ApiResult<Any>>

}
