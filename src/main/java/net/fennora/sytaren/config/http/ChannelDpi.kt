/*
 * A Gson-mapped pairing of a channel name with its dpi value.
 */
package net.fennora.sytaren.config.http

import com.google.gson.annotations.SerializedName

data class ChannelDpi(
    @field:SerializedName("channel")
    val channel: String,
    @field:SerializedName("dpi")
    val dpi: Int
)
