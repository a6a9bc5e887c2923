package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

/**
 * 用来存储未读消息的集合
 */
data class MsgUnReadList(@SerializedName("briefList") var briefList: List<SimpleMsgUnRead>,
                         @SerializedName("totalCount") var totalCount: Int)
