/*
 * Holds one market channel with its id, name and goods, read from JSON by Gson.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * goodsList comes from the key goodsSpuDTOList and is nullable.
 */
data class SecondMarketChannel(
    @SerializedName("goodsSpuDTOList")
    var goodsList: List<GoodsList>?,
    @SerializedName("id")
    var id: String,
    @SerializedName("name")
    var name: String
)
