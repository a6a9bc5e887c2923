/*
 * Holds a person found by search, with fields filled by Gson from the JSON keys named in
 * SerializedName.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * isFollow has no SerializedName and defaults to false when built in Kotlin; avatar and signature
 * may be null.
 */
data class SearchPerson(
    @SerializedName("id")
    var id: String,
    @SerializedName("nickName")
    var nickName: String,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("signature")
    var signature: String?,
    @SerializedName("focusType")
    var focusType: Int,
    var isFollow: Boolean = false
)
