/*
 * Gson request body for one goods line in an order; quantity and type travel as strings, not
 * numbers.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestMarketCreateOrderSkuBean(
    @SerializedName("goodsId")
    var goodsId: String,
    @SerializedName("goodsNum")
    var goodsNum: String,
    @SerializedName("goodsType")
    var goodsType: String,
    //车辆相关,没有则不传
    @SerializedName("vid")
    var vid: String?
)
