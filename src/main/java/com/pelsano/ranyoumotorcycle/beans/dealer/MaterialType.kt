/*
 * Pairs a material type number with its display name from JSON typeName.
 */
package com.pelsano.ranyoumotorcycle.beans.dealer

import com.google.gson.annotations.SerializedName

data class MaterialType(
    @SerializedName("type")
    var type : Int,
    @SerializedName("typeName")
    var name : String
)
