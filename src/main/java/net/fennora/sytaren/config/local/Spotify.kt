/*
 * Gson model of a client id and redirect URI, either possibly null.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class Spotify(
    @SerializedName("spotifyClientId")
    val spotifyClientId: String?,
    @SerializedName("spotifyRedirectUri")
    val spotifyRedirectUri: String?
)
