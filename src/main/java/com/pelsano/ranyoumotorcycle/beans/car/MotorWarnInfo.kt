/*
 * Holds one warning entry parsed by Gson, with an id, a name, a link URL and a picture URL.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class MotorWarnInfo(
    @SerializedName("id")
    var id: String,
    @SerializedName("linkUrl")
    var linkUrl: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("picUrl")
    var picUrl: String
)
