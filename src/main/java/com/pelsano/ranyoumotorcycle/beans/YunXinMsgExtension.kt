/*
 * Gson-mapped msg and success pair for a message extension.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a no-argument constructor exists and absent keys stay empty and
 * false.
 */
data class YunXinMsgExtension(
    @SerializedName(value = "msg")
    var msg: String = "",
    @SerializedName(value = "success")
    var success: Boolean = false
)
