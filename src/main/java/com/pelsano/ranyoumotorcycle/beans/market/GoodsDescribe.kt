/*
 * Holds two nullable description strings, content and thirdContent, mapped from JSON by Gson.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class GoodsDescribe(
        @SerializedName("content")
        var content : String?,
        @SerializedName("thirdContent")
        var thirdContent : String?
)
