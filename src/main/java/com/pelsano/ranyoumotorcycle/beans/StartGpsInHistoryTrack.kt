/*
 * Holds a GPS point with Double coordinates, Float speed and Int validity.
 */
package com.pelsano.ranyoumotorcycle.beans

data class StartGpsInHistoryTrack(
    var heading: Int,
    var height: Int,
    var latitude: Double,
    var longitude: Double,
    var speed: Float,
    var valid: Int
)
