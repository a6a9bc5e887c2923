package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 社区，我的金刚
 */
data class MyKingKong(
    @SerializedName("name")
    var title: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("content")
    var jumpLink: String,
    @SerializedName("cover")
    var url: String
)
