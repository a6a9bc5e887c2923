/*
 * Gson maps the same-named JSON keys into these fields. isNeedUpdate is the only non-nullable one,
 * and versionCode is held as a String, not a number.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class AppUpdateBean(
    @SerializedName("downloadUrl")
    var downloadUrl: String?,
    @SerializedName("isForcedUpdate")
    var isForcedUpdate: Boolean?,
    @SerializedName("isNeedUpdate")
    var isNeedUpdate: Boolean,
    @SerializedName("updateWords")
    var updateWords: String?,
    @SerializedName("version")
    var version: String?,
    @SerializedName("versionCode")
    var versionCode: String?
)
