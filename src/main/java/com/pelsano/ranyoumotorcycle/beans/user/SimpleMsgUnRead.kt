/*
 * Gson model pairing a message string with a Long time value.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

data class SimpleMsgUnRead(
    @SerializedName("message")
    var message:String,
    @SerializedName("time")
    var time:Long
)
