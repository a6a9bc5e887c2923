/*
 * A Gson-mapped switch entry holding a key, a boolean value and an optional list of string
 * children.
 */
package net.fennora.sytaren.config.http

import com.google.gson.annotations.SerializedName

data class Parameter(
    @field:SerializedName("children")
    val children: List<String>?,

    @field:SerializedName("key")
    val key: String,

    @field:SerializedName("value")
    val value: Boolean
)
