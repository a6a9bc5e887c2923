/*
 * Holds the comment total and good rate that Gson reads from JSON.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

data class GoodsCommentCount(
        @SerializedName("total")
        var total : Int,
        @SerializedName("goodRate")
        var goodRate : Int
)
