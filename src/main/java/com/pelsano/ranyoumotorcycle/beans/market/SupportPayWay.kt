package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * 支持支付列表
 * */
data class SupportPayWay(
    @SerializedName("payTypeList")
    var payTypeList: List<Int>
)
