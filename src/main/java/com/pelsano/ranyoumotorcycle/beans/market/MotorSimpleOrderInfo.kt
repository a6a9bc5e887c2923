/*
 * Holds a parsed order summary, with Gson filling each non-null String property from the JSON key
 * in its annotation.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class MotorSimpleOrderInfo(
    @SerializedName("buyerName")
    var buyerName: String,
    @SerializedName("orderId")
    var orderId: String,
    @SerializedName("size")
    var size: String,
    @SerializedName("spuId")
    var spuId: String,
    @SerializedName("skuId")
    var skuId: String
)
