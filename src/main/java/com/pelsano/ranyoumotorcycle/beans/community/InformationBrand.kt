/*
 * Maps a JSON key/value pair onto id and title, and adds a selection flag.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class InformationBrand(
    @SerializedName("key")
    var id : String,
    @SerializedName("value")
    var title : String,
    var isChoose : Boolean
)
