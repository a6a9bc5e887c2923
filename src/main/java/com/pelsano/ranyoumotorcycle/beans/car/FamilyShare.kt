/*
 * Holds one family-sharing invitation read by Gson; several properties differ from their JSON
 * keys, such as inviteeName to nickname, state to status and macList to mac.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class FamilyShare(
    @SerializedName("id")
    var id: String,
    @SerializedName("inviteeId")
    var inviteeId: String,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("inviteeName")
    var nickname: String?,
    @SerializedName("state")
    var status: Int,
    @SerializedName("inviteeMobile")
    var mobile: String,
    @SerializedName("macList")
    var mac: List<String>?
)
