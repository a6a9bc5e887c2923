/*
 * Describes a channel read by Gson and tied to a navigation entry through informationNavigationId,
 * with a selection flag.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class InformationChannel(
    @SerializedName("id")
    var id : String,
    @SerializedName("informationNavigationId")
    var informationNavigationId : String,
    @SerializedName("name")
    var name : String,
    var isChoose : Boolean
)
