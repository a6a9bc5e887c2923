package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 车辆自检结果
 */
data class VehicleInspectionResult(
        @SerializedName("time")
        var time: Long,

        @SerializedName("list")
        var checkResult: List<VehicleInspection>?
)
