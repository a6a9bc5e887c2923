/*
 * Gson request body for feedback: required text and integer OS type, plus nullable picture URLs
 * and log path.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestFeedbackBean(
    @SerializedName("description")
    var description:String,
    @SerializedName("osType")
    var osType:Int,
    @SerializedName("picUrlList")
    var picUrlList:List<String>?,
    @SerializedName("logPath")
    var logPath:String?
)
