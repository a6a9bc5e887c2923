package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

/**
 * A place chosen on the H5 map picker (its result JSON), or built from a location fix or a
 * reverse geocode: coordinates, address, province, city, district and the place's description
 * (its name); the geocode path leaves the last four empty.
 */
data class H5ChooseLocationBean(
    @SerializedName("latitude") var latitude: Double,
    @SerializedName("longitude") var longitude: Double,
    @SerializedName("address") var address: String?,
    @SerializedName("province") var province: String?,
    @SerializedName("city") var city: String?,
    @SerializedName("district") var district: String?,
    @SerializedName("description") var description: String?
)
