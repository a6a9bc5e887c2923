/*
 * Holds a brief information item parsed by Gson, with a title, a subhead, a url and a releaseTime
 * kept as a Long.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class SimpleInformation(
    @SerializedName("id")
    var id: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("subhead")
    var subhead: String,
    @SerializedName("releaseTime")
    var releaseTime: Long,
    @SerializedName("url")
    var url: String
)
