/*
 * Holds one location report as a mutable data class, with latitude, longitude and speed kept as
 * nullable strings.
 */
package com.pelsano.ranyoumotorcycle.beans

/**
 * Every property has a default, so an instance can be built with no arguments, starting with zeros
 * for numbers and nulls for strings.
 */
data class LocationInfo (
    var satellites: Int = 0,
    var createTimeString: String? = null,
    var heading: Int = 0,
    var reportTimeString: String? = null,
    var latitude: String? = null,
    var source: Int = 0,
    var speed: String? = null,
    var valid: Int = 0,
    var latitudeFlag: Int = 0,
    var createTime: Long = 0,
    var imei: String? = null,
    var vin: String? = null,
    var id: String? = null,
    var longitudeFlag: Int = 0,
    var reportTime: Long = 0,
    var longitude: String? = null,
    var height: Int = 0
)
