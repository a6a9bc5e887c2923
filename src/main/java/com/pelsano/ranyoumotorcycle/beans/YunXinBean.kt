/*
 * Holds the accid, aid, appKey and token values that Gson reads into non-null properties.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class YunXinBean(
    @SerializedName(value = "accid")
    var accid: String,
    @SerializedName(value = "aid")
    var aid: Int,
    @SerializedName(value = "appKey")
    var appKey: String,
    @SerializedName(value = "token")
    var token: String
) : Parcelable
