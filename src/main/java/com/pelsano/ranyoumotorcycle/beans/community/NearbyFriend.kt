/*
 * Gson maps a nearby user's JSON into this record: account and aid identify them, avatar may be
 * null, and coordinates are doubles.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class NearbyFriend(
    @SerializedName("account")
    var account: String,
    @SerializedName("aid")
    var aid: Long,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("latitude")
    var latitude: Double,
    @SerializedName("longitude")
    var longitude: Double,
    @SerializedName("nickName")
    var nickName: String
)
