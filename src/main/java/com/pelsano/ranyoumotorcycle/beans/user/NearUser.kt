/*
 * Holds one nearby user's profile, filled by Gson from JSON keys that match each field name,
 * including nested MotorLogo and PersonalTag lists. One helper turns the nullable integer
 * authentication flag into a yes/no answer.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.community.MotorLogo

/**
 * Age, distance and online flag arrive as strings, not numbers.
 */
data class NearUser(
    @SerializedName("id")
    var id: String,
    @SerializedName("age")
    var age: String?,
    @SerializedName("authenticationFlag")
    var authenticationFlag: Int?,
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("backgroundImageList")
    var backgroundImageList: List<String>?,
    @SerializedName("distanceMeter")
    var distanceMeter: String?,
    @SerializedName("gender")
    var gender: String?,
    @SerializedName("modelDisplayName")
    var modelDisplayName: List<MotorLogo>?,
    @SerializedName("nickName")
    var nickName: String,
    @SerializedName("onlineFlag")
    var onlineFlag: String?,
    @SerializedName("onlineLatestDesc")
    var onlineLatestDesc: String,
    @SerializedName("signature")
    var signature: String?,
    @SerializedName("tagList")
    var tagList: List<PersonalTag>?
) {
    /**
     * Only exactly 1 counts as authenticated: null gives false, 0 gives false, and 1 gives true.
     */
    fun isAuthenticationFlag():Boolean{
        return authenticationFlag != null && authenticationFlag == 1
    }
}
