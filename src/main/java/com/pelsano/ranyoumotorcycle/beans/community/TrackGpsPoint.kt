package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 轨迹上的一个定位点；经纬度为 0 的点表示没有定位，画轨迹时跳过
 */
data class TrackGpsPoint(
    @SerializedName("latitude")
    var latitude: Double,
    @SerializedName("longitude")
    var longitude: Double
)
