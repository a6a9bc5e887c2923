/*
 * Holds a route book summary that Gson fills from JSON keys named by each SerializedName; trackId
 * reads the key idtrackId, and only trackPic may be null.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class RouteBookSimple(
    @SerializedName("endAddress")
    var endAddress: String,
    @SerializedName("startAddress")
    var startAddress: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("idtrackId")
    var trackId: String,
    @SerializedName("trackPic")
    var trackPic: String?
)
