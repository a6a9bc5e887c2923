/*
 * Gson fills one message record from JSON: main and sub type codes, a time string, an order detail
 * and a vehicle detail that may be absent.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class MotorMsgBean(
        @SerializedName("mainType")
        var mainType: Int,
        @SerializedName("msgType")
        var msgType: Int,
        @SerializedName("orderDetail")
        var orderDetail: OrderDetail,
        @SerializedName("time")
        var time: String,
        @SerializedName("vehicleDetail")
        var vehicleDetail: VehicleDetail?
)
