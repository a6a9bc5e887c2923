package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 路书的起点和终点（没有地图信息时为空）
 */
data class RouteBook(
    @SerializedName("startGps")
    var startGps: TrackGpsPoint?,
    @SerializedName("startAddress")
    var startAddress: String?,
    @SerializedName("endGps")
    var endGps: TrackGpsPoint?,
    @SerializedName("endAddress")
    var endAddress: String?
)
