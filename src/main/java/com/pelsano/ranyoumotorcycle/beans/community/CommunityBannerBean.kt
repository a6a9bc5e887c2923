/*
 * Holds one community banner as Gson parses it from JSON; every field except id may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class CommunityBannerBean(
    @SerializedName("activityUrl")
    var activityUrl:String?,
    @SerializedName("content")
    var content:String?,
    @SerializedName("id")
    var id:Int,
    @SerializedName("imgUrl")
    var imgUrl:String?,
    @SerializedName("title")
    var title:String?
)
