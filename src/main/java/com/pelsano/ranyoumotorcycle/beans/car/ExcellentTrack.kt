/*
 * Pairs a track id, read from the JSON key hid, with its code and value entries.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class ExcellentTrack(
    @SerializedName("hid")
    var trackId: String?,
    @SerializedName("excellentDataList")
    var excellentDataList: List<ExcellentTrackBean>
)
