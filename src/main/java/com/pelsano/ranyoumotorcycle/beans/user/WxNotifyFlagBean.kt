/*
 * Gson model of four nullable integer flags; the JSON key openVehicleSpeedZeroFlag is read into
 * openAccFlag.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import com.google.gson.annotations.SerializedName

data class WxNotifyFlagBean(
    @SerializedName("openVehicleFlag")
    var  openVehicleFlag:Int?,
    @SerializedName("openVehicleSpeedZeroFlag")
    var  openAccFlag:Int?,
    @SerializedName("unionIdFlag")
    var  unionIdFlag:Int?,
    @SerializedName("maintenanceFlag")
    var  maintenanceFlag:Int?,
)
