/*
 * Holds one recorded trip: ignition-on and ignition-off times, start and end locations and GPS
 * points, speeds, distance and consumption counters. It also serves as a row in a multi-type list,
 * where the row's view type is read from isHead.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

open class Track(
    var isHead: Int = 1,
    var headText: String = "",
    var accOffTime: String = "",
    var accOnTime: String = "",
    var accelerationTimes: Int = 0,
    var averageSpeed: Int = 0,
    var createTime: Long = 0,
    var createTimeString: String = "",
    var decelerationTimes: Int = 0,
    var distance: Int = 0,
    var endGps: EndGpsInHistoryTrack? = null,
    var endLocation: String = "",
    var id: String = "",
    var idleConsumption: Int = 0,
    var idleDuration: Long = 0,
    var imei: String = "",
    var maxSpeed: Int = 0,
    var odo: Int = 0,
    var oilConsumption: Int = 0,
    var reportTime: Long = 0,
    var reportTimeString: String = "",
    var startGps: StartGpsInHistoryTrack? = null,
    var startLocation: String = "",
    var totalConsumption: Int = 0,
    var totalDrivingTime: Int = 0,
    var trackTime: Long = 0,
    var tripA: Int = 0,
    var tripB: Int = 0,
    var turnTimes: Int = 0,
    var vin: String = "",
) : MultiItemEntity {
    /**
     * Returns isHead unchanged, so the adapter's view type is whatever value is stored there. An
     * object built with no arguments reports type 1.
     */
    override val itemType: Int
        get() = isHead
}
