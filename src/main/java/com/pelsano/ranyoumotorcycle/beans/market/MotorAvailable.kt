/*
 * Holds one motorcycle entry that Gson reads from JSON, filling each annotated property from the
 * key named in its SerializedName.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * The picPathNew key goes into pic. isChoose has no annotation, so Gson matches it by its own
 * name. licensePlate is the only nullable property.
 */
data class MotorAvailable(
    @SerializedName("brand")
    var brand: String,
    @SerializedName("color")
    var color: String,
    @SerializedName("hasBuy")
    var hasBuy: Boolean,
    @SerializedName("licensePlate")
    var licensePlate: String?,
    @SerializedName("modelName")
    var modelName: String,
    @SerializedName("picPathNew")
    var pic: String,
    @SerializedName("totalMiles")
    var totalMiles: String,
    @SerializedName("vin")
    var vin: String,
    @SerializedName("vid")
    var vid: String,
    var isChoose: Boolean
)
