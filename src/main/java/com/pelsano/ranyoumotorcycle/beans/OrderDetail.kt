/*
 * Carries an order's dealer name, its Specification list and the user's province and city, each
 * read by Gson from same-named JSON keys.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class OrderDetail(
    @SerializedName("dealerName")
    var dealerName: String,
    @SerializedName("specificationList")
    var specificationList: List<Specification>,
    @SerializedName("userCity")
    var userCity: String,
    @SerializedName("userProvince")
    var userProvince: String
)
