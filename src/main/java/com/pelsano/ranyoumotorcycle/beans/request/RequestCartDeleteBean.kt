/*
 * Gson request body carrying the ids to delete and an integer type.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class RequestCartDeleteBean(
    @SerializedName("ids")
    var ids:List<String>,
    @SerializedName("type")
    var type: Int
)
