package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

/**
 * Gson request body; isCheck treats any light value above zero as on, not just the documented 1.
 */
data class AtmosphereLightsRequestBean(
    @SerializedName("color")
    var color:Int,
    /** 0-关 1-开*/
    @SerializedName("light")
    var light:Int,
    @SerializedName("mode")
    var mode:Int,
    @SerializedName("frequency")
    var frequency:Int,
) {
    //是否选中
    fun isCheck() = light > 0

    // Callers read it both as a call and as a property.
    @get:JvmName("checkFlag")
    val isCheck: Boolean get() = isCheck()
}
