/*
 * One goods line for the pay request: the same three string fields as
 * RequestMarketInitOrderItemBean, plus a vid.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketOrderLeftPayItemBean(
        @SerializedName("goodsId")
        var goodsId:String,
        @SerializedName("goodsNum")
        var goodsNum:String,
        @SerializedName("goodsType")
        var goodsType:String,
        @SerializedName("vid")
        var vid:String?

)
