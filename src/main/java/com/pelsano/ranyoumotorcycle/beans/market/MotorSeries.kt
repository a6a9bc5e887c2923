/*
 * Gson-mapped motor series whose property names differ from several of its JSON keys.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * series takes the JSON "brand" value, isChoose takes "isDisPlay", and model may be null when the
 * list key is absent.
 */
data class MotorSeries(
    @SerializedName("id")
    var id : String,

    @SerializedName("brand")
    var series : String,

    @SerializedName("name")
    var name : String,

    @SerializedName("goodsSpuCatalogueDTOList")
    var model : List<MotorSimple>?,

    @SerializedName("isDisPlay")
    var isChoose : Boolean
) {
}
