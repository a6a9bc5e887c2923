package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

/**
 * The Mapbox keys in a host's third-party key config.
 */
data class Mapbox(
    @SerializedName("mapboxAccessToken")
    val mapboxAccessToken: String?
)
