/*
 * Gson model of an app id and key pair, where each field may be null.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class QQMusic(
    @SerializedName("appId")
    val appId: String?,
    @SerializedName("privateKey")
    val privateKey: String?,
    @SerializedName("publicKey")
    val publicKey: String?
)
