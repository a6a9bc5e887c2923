package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 分享轨迹（旧版圈子）里的一段行程：起终点和位置、里程（米）、时长、速度，以及查轨迹点用的设备号 imei、
 * 用户 uid（trackType 为 2 时按 uid 查）和点火/熄火时间。
 */
@Parcelize
data class HistoryTrackDocument(
    var id: String?,
    var uid: Long?,
    var imei: String?,
    var trackType: Int?,
    var accOnTime: String?,
    var accOffTime: String?,
    var trackTime: Long,
    var distance: Int,
    var averageSpeed: Double?,
    var maxSpeed: Double?,
    var startLocation: String?,
    var endLocation: String?,
    var startGps: StartGpsInTraceList?,
    var endGps: EndGpsInTraceList?
) : Parcelable
