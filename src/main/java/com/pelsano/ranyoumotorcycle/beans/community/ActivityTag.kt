/*
 * Holds one tag record parsed by Gson, with each field bound to the JSON key of the same name.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class ActivityTag(
        @SerializedName("id") var id: Int,
        @SerializedName("name") var name: String,
        @SerializedName("secondType") var secondType: Int,
        @SerializedName("type") var type: Int) {
}
