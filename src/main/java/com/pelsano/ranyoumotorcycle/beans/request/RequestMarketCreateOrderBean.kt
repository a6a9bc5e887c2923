/*
 * Gson request body for creating a market order from an address, coupon, remark, points and goods
 * lines.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketCreateOrderBean(
    @SerializedName("mallCarFlag")
    var mallCarFlag: Int,
    @SerializedName("addressId")
    var addressId: String?,
    @SerializedName("couponId")
    var couponId: String?,
    @SerializedName("remark")
    var remark: String,
    @SerializedName("userIntegral")
    var userIntegral: Int,
    @SerializedName("userOrderItemRequestList")
    var goods: List<RequestMarketCreateOrderSkuBean>,
    @SerializedName("selfPickupDealerCode")
    val dealerId: String?,
    @SerializedName("logisticsType")
    var logisticsType:Int=0

)
