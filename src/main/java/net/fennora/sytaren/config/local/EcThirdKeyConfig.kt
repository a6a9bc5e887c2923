/*
 * Groups nullable QQMusic, Spotify and Mapbox settings under their JSON keys; any of them may be
 * absent.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class EcThirdKeyConfig(
    @SerializedName("qqMusic")
    val qqMusic: QQMusic?,
    @SerializedName("spotify")
    val spotify: Spotify?,
    @SerializedName("mapbox")
    val mapbox: Mapbox?

)
