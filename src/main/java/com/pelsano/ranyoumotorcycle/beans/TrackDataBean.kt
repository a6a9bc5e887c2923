/*
 * Holds a single reported position sample: coordinates with their flags, heading, height, speed,
 * satellites, validity and timestamps.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * No field has a default, so every value must be supplied; speed is a String.
 */
class TrackDataBean(
    var createTime: Long,
    var createTimeString: String,
    var heading: Int,
    var height: Int,
    var id: String,
    var imei: String,
    var latitude: Double,
    var latitudeFlag: Int,
    var longitude: Double,
    var longitudeFlag: Int,
    var reportTime: Long,
    var reportTimeString: String,
    var satellites: Int,
    var source: Int,
    var speed: String,
    var valid: Int,
    var vin: String
)
