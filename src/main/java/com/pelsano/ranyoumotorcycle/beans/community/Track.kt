/*
 * Gson-mapped record of one ride track. It holds the start and end points as GPS objects and as
 * location text, the speeds as strings, the distance as an int, trackTime as a long, and device
 * and user identifiers.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class Track(
    // 平均速度
    @SerializedName("averageSpeed")
    var averageSpeed: String,
    // 行驶轨迹的长度（total length）
    @SerializedName("distance")
    var distance: Int,
    // 终点GPS
    @SerializedName("endGps")
    var endGps: TrackGpsPoint,
    // 终点位置
    @SerializedName("endLocation")
    var endLocation: String,
    @SerializedName("id")
    var id: String,
    // 最高速度
    @SerializedName("maxSpeed")
    var maxSpeed: String,
    // 起点GPS
    @SerializedName("startGps")
    var startGps: TrackGpsPoint,
    // 起点位置
    @SerializedName("startLocation")
    var startLocation: String,
    // 轨迹时间
    @SerializedName("trackTime")
    var trackTime: Long,
    // 轨迹类型
    @SerializedName("trackType")
    var trackType: Int,
    @SerializedName("accOnTime")
    var accOnTime: String,
    @SerializedName("accOffTime")
    var accOffTime: String,
    // 设备IME
    @SerializedName("imei")
    var ime: String,
    @SerializedName("uid")
    var uid: String,
)
