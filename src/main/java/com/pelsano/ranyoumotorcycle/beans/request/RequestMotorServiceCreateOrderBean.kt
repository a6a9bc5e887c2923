package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

//摩托车服务中心创建订单 请求的参数
data class RequestMotorServiceCreateOrderBean(

    @SerializedName("userOrderItemRequestList")
    var goods: List<RequestMarketCreateOrderSkuBean>,

    @SerializedName("couponId")
    var couponId: String?
)
