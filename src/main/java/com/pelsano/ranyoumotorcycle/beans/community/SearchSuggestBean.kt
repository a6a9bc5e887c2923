/*
 * Holds a search suggestion; Gson fills content from the JSON key name.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class SearchSuggestBean(
    @SerializedName("name")
    var content: String,
    @SerializedName("id")
    var id: String
)
