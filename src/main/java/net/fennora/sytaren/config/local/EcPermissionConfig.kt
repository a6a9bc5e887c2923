/*
 * Holds one permission entry read from JSON: a nullable type code, name and description, plus a
 * separate, mutable description shown in settings.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

data class EcPermissionConfig(

    @SerializedName("permissionType")
    var permissionType: Int?,

    @SerializedName("permissionDesc")
    var permissionDesc: String?,
    @SerializedName("permissionName")
    var permissionName: String?,

    @SerializedName("permissionDescForSetting")
    var permissionDescForSetting:String?

)
