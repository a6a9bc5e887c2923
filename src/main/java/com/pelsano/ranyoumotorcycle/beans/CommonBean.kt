/*
 * Pairs a non-null id and title, both read by Gson from same-named JSON keys.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class CommonBean(
    @SerializedName("id")
    var id: String,
    @SerializedName("title")
    var title: String
)
