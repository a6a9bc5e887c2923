/*
 * Request body that reuses RequestMarketInitOrderItemBean lines under initItemList and adds one
 * non-null couponId string.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketOrderPriceBean(
        @SerializedName("initItemList")
        var initItemList:List<RequestMarketInitOrderItemBean>,
        @SerializedName("couponId")
        var couponId:String
)
