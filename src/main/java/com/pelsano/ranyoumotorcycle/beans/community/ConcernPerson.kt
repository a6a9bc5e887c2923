package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 关注人员数据
 */
data class ConcernPerson(
    @SerializedName("id")
    var id:String,
    @SerializedName("nickName")
    var nickName:String,
    @SerializedName("avatar")
    var avatar:String?,
    @SerializedName("focusType")
    var focusType:Int
)
