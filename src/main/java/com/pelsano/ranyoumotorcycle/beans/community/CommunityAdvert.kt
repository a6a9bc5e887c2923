package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 广告数据
 */
data class CommunityAdvert(
    @SerializedName("id")
    var id:Int,
    @SerializedName("link")
    var link:String?,
    @SerializedName("title")
    var title:String,
    @SerializedName("url")
    var url:String
)
