package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

/**
 * Maps JSON time, message and count to createTime, content and count; type binds by name.
 */
data class MessageType(var type: Int, @SerializedName("time") var createTime: Long?, @SerializedName("message") var content: String?, @SerializedName("count") var count: Int)
