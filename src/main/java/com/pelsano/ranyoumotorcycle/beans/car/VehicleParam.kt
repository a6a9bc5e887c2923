/*
 * Gson-mapped vehicle readings: fuel and range figures as Doubles, an optional error description,
 * an Int mode switch, and recent fuel consumption kept as a nullable String rather than a number.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class VehicleParam(
        @SerializedName("economicFuel")
        var economicFuel: Double,

        @SerializedName("enduranceMileage")
        var enduranceMileage: Double,

        @SerializedName("errorDesc")
        var errorDesc: String?,

        @SerializedName("oilConsumption")
        var oilConsumption: Double,

        @SerializedName("totalEnduranceMileage")
        var totalEnduranceMileage: Double,

        @SerializedName("residentModeSwitch")
        var residentModeSwitch: Int,

        @SerializedName("recentFuelConsumption")
        var recentFuel: String?
)
