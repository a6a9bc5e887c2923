package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 频道
 */
data class CommunityChannel(
    @SerializedName("id")
    var id:String,
    @SerializedName("code")
    var code:String,
    @SerializedName("name")
    var title:String,
    @SerializedName("num")
    var num:String?,

    @SerializedName("list")
    var childChannel:MutableList<CommunityChildChannel>?
)
