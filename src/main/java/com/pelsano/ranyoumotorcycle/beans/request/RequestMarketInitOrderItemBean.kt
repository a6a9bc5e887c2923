/*
 * One goods entry for a market order request; Gson sends all three fields, the count included, as
 * JSON strings.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketInitOrderItemBean(
        @SerializedName("goodsId")
        var goodsId:String,
        @SerializedName("goodsNum")
        var goodsNum:String,
        @SerializedName("goodsType")
        var goodsType:String

)
