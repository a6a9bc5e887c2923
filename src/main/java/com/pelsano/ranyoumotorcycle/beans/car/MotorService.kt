/*
 * Gson-mapped record of one service entry: its function code, icon URL, id, link URL and name, all
 * typed as String.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class MotorService(
    @SerializedName("functionCode")
    var functionCode: String,
    @SerializedName("iconUrl")
    var iconUrl: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("linkUrl")
    var linkUrl: String,
    @SerializedName("name")
    var name: String
)
