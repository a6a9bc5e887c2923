/*
 * Holds one trip record: start and end positions, timestamps both as Long and as ready-made
 * strings, distance, speeds and trip counters.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * Every property is a mutable non-null constructor parameter, so the data-class equals, hashCode
 * and copy cover all of them; fields typed Any need a type check or cast before use.
 */
data class GoTrack(
    var accOffTime: String,
    var accOnTime: String,
    var accelerationTimes: Any,
    var averageSpeed: Int,
    var createTime: Long,
    var createTimeString: String,
    var decelerationTimes: Any,
    var distance: Int,
    var endGps: EndGps,
    var endLocation: String,
    var id: String,
    var idleConsumption: Any,
    var idleDuration: Any,
    var imei: Any,
    var maxSpeed: Int,
    var odo: Any,
    var oilConsumption: Any,
    var reportTime: Long,
    var reportTimeString: String,
    var startGps: StartGps,
    var startLocation: String,
    var tboxSn: Any,
    var totalConsumption: Any,
    var totalDrivingTime: Any,
    var trackTime: Long,
    var trackType: Int,
    var tripA: Int,
    var tripB: Int,
    var turnTimes: Any,
    var uid: Long,
    var vin: Any
)
