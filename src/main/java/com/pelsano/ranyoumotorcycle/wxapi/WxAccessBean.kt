/*
 * Holds an access-token response for Gson, mapping each property from its snake_case JSON key
 * through SerializedName.
 */
package com.pelsano.ranyoumotorcycle.wxapi

import com.google.gson.annotations.SerializedName

data class WxAccessBean(
    @SerializedName("access_token")
    var accessToken: String,
    @SerializedName("expires_in")
    var expiresIn: Int,
    @SerializedName("openid")
    var openid: String,
    @SerializedName("refresh_token")
    var refreshToken: String,
    @SerializedName("scope")
    var scope: String,
    @SerializedName("unionid")
    var unionid: String
)
