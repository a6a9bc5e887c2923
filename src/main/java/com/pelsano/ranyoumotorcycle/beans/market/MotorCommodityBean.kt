/*
 * Holds a product that Gson reads from JSON, with its nested item list and parent SPU details.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * list is nullable. spuId is read as a String, while id is an Int.
 */
data class MotorCommodityBean(
    @SerializedName("id")
    var id: Int,
    @SerializedName("image")
    var image: String,
    @SerializedName("list")
    var list:List<MotorCommodityBeanItem>?,
    @SerializedName("name")
    var name: String,
    @SerializedName("spuId")
    var spuId: String,
    @SerializedName("spuName")
    var spuName: String
)
