/*
 * Pairs a nullable VehicleGps with the isGpsCorrect flag that Gson reads alongside it.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class VehicleDetail(
    @SerializedName(value = "vehicleGps")
    var vehicleGps: VehicleGps?,
    @SerializedName(value = "isGpsCorrect")
    var isGpsCorrect: Boolean
)
