/*
 * Gson-mapped order upgrade record where each property reads the JSON key of the same name.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * Both prices arrive as strings, so any arithmetic must parse them first.
 */
data class MotorOrderUpgrade(
    @SerializedName("goodsId")
    var goodsId : String,

    @SerializedName("leftPrice")
    var leftPrice : String,

    @SerializedName("fullLeftPrice")
    var fullLeftPrice : String,

    @SerializedName("orderId")
    var orderId : String
)
