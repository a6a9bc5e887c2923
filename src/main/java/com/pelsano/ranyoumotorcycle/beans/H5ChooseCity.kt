package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

/**
 * The city chosen in the H5 city picker (its result JSON): the province, and the city, which is
 * empty for a province-level pick.
 */
data class H5ChooseCity(
    @SerializedName("province") var province: String,
    @SerializedName("city") var city: String?
)
