package com.pelsano.ranyoumotorcycle.beans

/**
 * The last GPS record of a ride in a [GoTrack]; the same shape as [StartGps]. Fields typed Any
 * accept whatever type the incoming data carries, so callers must check or cast before use.
 */
data class EndGps(
    var createTime: Any,
    var createTimeString: Any,
    var heading: Int,
    var height: Any,
    var id: Any,
    var imei: Any,
    var latitude: String,
    var longitude: String,
    var reportTime: Long,
    var reportTimeString: String,
    var speed: Any,
    var tboxSn: Any,
    var valid: Any,
    var vin: Any
)
