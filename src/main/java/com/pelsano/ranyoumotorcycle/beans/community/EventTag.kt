/*
 * Holds an event tag that Gson reads from the id, name and type keys, plus a selection flag,
 * isChoose, which defaults to false.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class EventTag(
    @SerializedName("id")
    var id : String,
    @SerializedName("name")
    var name : String,
    @SerializedName("type")
    var type : Int,
    var isChoose : Boolean = false
)
