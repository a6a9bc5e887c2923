/*
 * One code and value pair within a track; only value may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class ExcellentTrackBean(
    @SerializedName("code")
    var code: String,
    @SerializedName("value")
    var value: String?
)
