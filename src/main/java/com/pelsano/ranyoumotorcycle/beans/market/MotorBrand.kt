/*
 * Holds a brand that Gson reads from JSON, with two optional nested lists of models.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * The isDisPlay key fills isChoose. Both lists are nullable, so callers must handle either being
 * absent.
 */
data class MotorBrand(
    @SerializedName("name")
    var name: String,
    @SerializedName("goodsCatalogueDTOList")
    var series: MutableList<MotorSeries>?,
    @SerializedName("isDisPlay")
    var isChoose: Boolean,
    @SerializedName("brandCode")
    var brandCode: Int,
    @SerializedName("goodsSpuCatalogueDTOList")
    var allModel: List<MotorSimple>?,
)
