package com.pelsano.ranyoumotorcycle.app

import com.pelsano.ranyoumotorcycle.beans.request.RequestSetVehicleCondition
import com.zhouyou.http.model.ApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 保存车辆设置
 */
interface SaveMotorConditionService {

    /**
     * Sends vehicle setting values; the command result is polled separately.
     */
    @POST("vehicle-center/vehicleControl/setVehicleCondition")
    fun save(@Body params: RequestSetVehicleCondition): Observable<ApiResult<Any>>

}
