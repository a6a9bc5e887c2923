/*
 * Holds one commodity entry whose fields Gson fills from the JSON keys named in the annotations,
 * plus an unannotated isChoose selection flag.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class MotorCommodityBeanItem(
    @SerializedName("explanation")
    var explanation: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("orderType")
    var orderType: Int,
    @SerializedName("price")
    var price: String,
    @SerializedName("spuId")
    var spuId: String,
    @SerializedName("spuName")
    var spuName: String,
    @SerializedName("tag")
    var tag: String ?,
    @SerializedName("topicId")
    var topicId: Int,
    @SerializedName("image")
    var image : String?,
    @SerializedName("isSpecificationDisplay")
    var bookChooseSku:Int = 0,
    var isChoose:Boolean
){
    /**
     * True only when the isSpecificationDisplay value is 0; any other number, such as 1, gives
     * false.
     */
    fun isBookChooseSku(): Boolean {
        return bookChooseSku == 0
    }
}
