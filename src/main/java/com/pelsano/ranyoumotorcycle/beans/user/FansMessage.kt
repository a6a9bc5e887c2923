package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

/**
 *  description : 粉丝消息
 */
data class FansMessage (

    /**
     * id : 131
     * isRead : 0
     * msg : 关注你了
     * type : 2
     */

    @SerializedName("focusName")
    var focusName: String,
    @SerializedName("focusAid")
    var focusAid: Long,
    @SerializedName("focusAvatarUrl")
    var focusAvatarUrl: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("isRead")
    var isRead: Int,
    @SerializedName("msg")
    var msg: String,
    @SerializedName("time")
    var time: Long,
    @SerializedName("type")
    var type: Int
)
