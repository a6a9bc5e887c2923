/*
 * Gson-mapped record pairing a package name with an integer flavor and config string; dispatch
 * defaults to true in Kotlin constructor calls.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class Authorization(
    @SerializedName("package")
    val packageName: String,
    @SerializedName("flavor")
    val flavor: Int,
    @SerializedName("config")
    val config: String,
    @SerializedName("dispatch")
    val dispatch: Boolean = true
)
