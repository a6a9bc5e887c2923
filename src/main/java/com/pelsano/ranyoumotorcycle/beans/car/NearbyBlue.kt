/*
 * Describes a nearby device parsed by Gson, where mac is read from the JSON key macAddress and
 * connectStatus starts at 0.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class NearbyBlue(
        @SerializedName("id")
        var id: String,
        @SerializedName("vid")
        var vid: String,
        @SerializedName("macAddress")
        var mac: String,
        @SerializedName("name")
        var name: String,
        var connectStatus: Int = 0
)
