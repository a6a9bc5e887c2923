package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 广告实体类
 */
data class CommunityAdvertList(
    /**
     * 广告列表
     */
    @SerializedName("communityAdvertisingSpaceRelevanceDTOList")
    var advertList:MutableList<CommunityAdvert>?,
    @SerializedName("id")
    var id:Int,
    /**
     * 跳转链接
     */
    @SerializedName("link")
    var link:String?,
    /**
     * 广告位标题
     */
    @SerializedName("name")
    var name:String
)
