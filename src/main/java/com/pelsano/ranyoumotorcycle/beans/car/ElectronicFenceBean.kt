/*
 * Carries one electronic fence as Gson reads it from JSON: a circle set by a center point and
 * radius, with its time fields kept as strings.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * The JSON key radii fills the property radio; only the repeat fields and timeType are nullable.
 */
data class ElectronicFenceBean(
    @SerializedName("centerLat")
    var centerLat: Double,
    @SerializedName("centerLng")
    var centerLng: Double,
    @SerializedName("createTime")
    var createTime: String,
    @SerializedName("endTime")
    var endTime: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("radii")
    var radio: Int,
    @SerializedName("startTime")
    var startTime: String,
    @SerializedName("isOpen")
    var isOpen: Int,
    @SerializedName("repeatDate")
    var repeatDate: String?,
    @SerializedName("repeatEndTime")
    var repeatEndTime: String?,
    @SerializedName("repeatStartTime")
    var repeatStartTime: String?,
    @SerializedName("timeType")
    var timeType: Int?
)
