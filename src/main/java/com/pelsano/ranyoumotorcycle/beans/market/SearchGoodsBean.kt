/*
 * Holds one goods item from a search result, with each property read by Gson from the JSON key
 * named in its annotation.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * The price and lineationPrice fields and their discount stay as strings exactly as received,
 * while isDiy and isSub are kept as raw ints.
 */
data class SearchGoodsBean(
    @SerializedName("catalogueId")
    var catalogueId: Int,//商品分类id
    @SerializedName("description")
    var description: String,//文字描述
    @SerializedName("id")
    var id: Int,//商品id，可作为SPUID
    @SerializedName("image")
    var image: String,//图片地址
    @SerializedName("isDiy")
    var isDiy: Int,
    @SerializedName("isSub")
    var isSub: Int,
    @SerializedName("lineationPrice")
    var lineationPrice: String,
    @SerializedName("lineationPriceDiscount")
    var lineationPriceDiscount: String,
    @SerializedName("name")
    var name: String,//名称
    @SerializedName("price")
    var price: String,
    @SerializedName("vehicleCode")
    var vehicleCode: String
)
