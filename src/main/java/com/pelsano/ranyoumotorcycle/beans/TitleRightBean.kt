/*
 * Gson-mapped id, text and icon strings, all nullable, so any JSON key may be absent.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class TitleRightBean(
    @SerializedName(value = "id")
    var id: String?,
    @SerializedName(value = "text")
    var text: String?,
    @SerializedName(value = "icon")
    var icon: String?
)
