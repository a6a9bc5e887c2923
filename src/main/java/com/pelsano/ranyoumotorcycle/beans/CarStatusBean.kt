/*
 * Groups a vehicle's online flag, which defaults to 1, with optional location, realtime and
 * parameter sections that stay null until set.
 */
package com.pelsano.ranyoumotorcycle.beans

data class CarStatusBean(
    var isOnline:Int = 1,
    var locationInfo: LocationInfo? = null,
    var realtimeInfo: RealtimeInfo? = null,
    var vehicleParam: VehicleParam? = null
)
