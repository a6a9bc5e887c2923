/*
 * Gson fills one invite record from JSON by these keys: the mobile number, who invited it,
 * progress and status codes, and a failure message.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class InviteFriendBean(
        @SerializedName("failMessage")
        var failMessage: String,
        @SerializedName("inviteProcess")
        var inviteProcess: Int,
        @SerializedName("inviteStatus")
        var inviteStatus: Int,
        @SerializedName("invitedBy")
        var invitedBy: String,
        @SerializedName("mobile")
        var mobile: String
)
