/*
 * Paged query for Gson with page number and size, a mutable list of spuIds, a type and goodsType.
 * Only couponHoldId may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class FindUserGoodsCouponBean(
    @SerializedName("pageNum")
    var pageNum:Int,
    @SerializedName("pageSize")
    var pageSize:Int,
    @SerializedName("spuIds")
    var spuIds:MutableList<String>,
    @SerializedName("type")
    var type:Int,
    @SerializedName("couponHoldId")
    var couponHoldId:Int?,
    @SerializedName("goodsType")
    var goodsType:String

)
