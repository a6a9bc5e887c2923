/*
 * Gson-mapped postal address record, each field read from the JSON key named in its annotation.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import com.google.gson.annotations.SerializedName

/**
 * The location is split into province, city, region and detailAddress, and defaultStatus is kept
 * as a raw Int.
 */
data class MailingAddress(
    @SerializedName("city")
    var city: String,
    @SerializedName("defaultStatus")
    var defaultStatus: Int,
    @SerializedName("detailAddress")
    var detailAddress: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("mobile")
    var mobile: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("postCode")
    var postCode: String,
    @SerializedName("province")
    var province: String,
    @SerializedName("region")
    var region: String
)
