package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 车辆自检码及结果
 */
data class VehicleInspection(
        @SerializedName("type")
        var checkCode: String,

        @SerializedName("isError")
        var checkResult: Boolean
)
