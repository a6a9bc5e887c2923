/*
 * Holds one interaction message parsed by Gson, each field filled from the JSON key in its
 * annotation.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

/**
 * The key dynamicUrl fills dynamicIcon and type fills tyep, so keep the annotation values when
 * renaming properties.
 */
data class InteractMessage(
        @SerializedName("id") var id: String,
        @SerializedName("avatarUrl") var avatarUrl: String?,
        @SerializedName("dynamicId") var dynamicId: String,
        @SerializedName("time") var time: Long,
        @SerializedName("name") var name: String,
        @SerializedName("msg") var msg: String?,
        @SerializedName("dynamicUrl") var dynamicIcon: String?,
        @SerializedName("type") var tyep: Int,
        @SerializedName("bbsType") var bbsType: String,
        @SerializedName("refId") var refId: String?,
        @SerializedName("deleteFlag") var deleteFlag: Int ) {
}
