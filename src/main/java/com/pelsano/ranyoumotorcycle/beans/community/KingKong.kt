/*
 * Holds an entry with content, a jump link and an image URL; url also accepts the imgUrl key in
 * JSON.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class KingKong(
    @SerializedName("content")
    var content : String?,
    @SerializedName("id")
    var id : String,
    @SerializedName("jumpLink")
    var jumpLink : String,
    @SerializedName("url", alternate = ["imgUrl"])
    var url : String,
    @SerializedName("subhead")
    var subhead : String?

)
