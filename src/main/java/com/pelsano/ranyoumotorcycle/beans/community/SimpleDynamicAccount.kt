/*
 * Holds a brief account record read by Gson; avatar may be null, while id and nickName are typed
 * non-null.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class SimpleDynamicAccount(
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("id")
    var id: String,
    @SerializedName("nickName")
    var nickName: String
)
