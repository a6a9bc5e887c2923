/*
 * Request body that pairs one non-null coupon id with the goods lines, each a
 * RequestMarketOrderLeftPayItemBean, under the userOrderItemRequestList key.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketOrderLeftPayBean(
        @SerializedName("couponId")
        var couponId:String,
        @SerializedName("userOrderItemRequestList")
        var userOrderItemRequestList:List<RequestMarketOrderLeftPayItemBean>
)
