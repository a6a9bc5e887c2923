/*
 * Carries one connected vehicle's identity and service end time as parsed by Gson; only brand,
 * endTime, licensePlate and nickName are nullable.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * vid is a String: the sample id 6876666098983059456 exceeds 2^53, so it would lose digits if read
 * as a JSON double.
 */
data class MotorInternet(
    /**
     * vid : 6876666098983059456
     * brand : null
     * licensePlate : 浙A12345
     * vin : 深蓝090
     * endTime : 1651070200316
     * nickName :
     * modelName : DAS200_2
     * picPathNew : (image url)
     */
    @SerializedName("brand")
    var brand: String?,
    @SerializedName("endTime")
    var endTime: Long?,
    @SerializedName("licensePlate")
    var licensePlate: String?,
    @SerializedName("modelName")
    var modelName: String,
    @SerializedName("nickName")
    var nickName: String?,
    @SerializedName("picPathNew")
    var pic: String,
    @SerializedName("vid")
    var vid:String,
    @SerializedName("vin")
    var vin: String
)
