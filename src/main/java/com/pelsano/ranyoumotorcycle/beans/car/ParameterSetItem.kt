/*
 * One setting pair; ParameterSetAll finds items by setKey and parses setValue as an Int.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class ParameterSetItem(

    @SerializedName("setKey")
    val setKey: String,

    @SerializedName("setValue")
    val setValue: String
)
