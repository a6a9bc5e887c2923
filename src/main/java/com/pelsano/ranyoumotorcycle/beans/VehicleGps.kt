/*
 * Latitude, longitude and report date all arrive as nullable strings, so callers must null-check
 * and parse them.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class VehicleGps(
    @SerializedName(value = "latitude")
    var latitude: String?,
    @SerializedName(value = "longitude")
    var longitude: String?,
    @SerializedName(value = "reportDate")
    var reportDate: String?
)
