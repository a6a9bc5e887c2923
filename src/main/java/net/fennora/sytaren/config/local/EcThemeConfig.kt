/*
 * Describes theme assets read from JSON: an asset directory with separate dark and light file
 * names, whether dark is the default, and a theme group number.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class EcThemeConfig(

    @SerializedName("assetsDir")
    val assetsDir: String?,
    @SerializedName("darkAssetsFileName")
    val darkAssetsFileName: String?,

    @SerializedName("defaultThemeDark")
    val defaultThemeDark: Boolean = true,

    @SerializedName("lightAssetsFileName")
    val lightAssetsFileName: String?,

    @SerializedName("themeGroup")
    val themeGroup: Int = 100,


    )
