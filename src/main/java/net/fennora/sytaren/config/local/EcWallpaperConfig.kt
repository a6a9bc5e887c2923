/*
 * Gson model of one wallpaper entry, with every field nullable, so an absent JSON key leaves that
 * field null for callers to check.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class EcWallpaperConfig(
    @SerializedName("horizontal")
    val horizontal: String?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("position")
    val position: Int?,
    @SerializedName("thumbnail")
    val thumbnail: String?,
    @SerializedName("vertical")
    val vertical: String?
)
