/*
 * Holds a vehicle's real-time status as Gson reads it from JSON, with some keys mapped to other
 * property names (dialScaleNow to oilScaleNow, engineStatus to isAccOn, vibrationProtection to
 * defendStatus). The derived members turn nullable flags into booleans, and null counts as false.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class RealTimeInfoDTO(
    @SerializedName("electricPercent")
    var electricPercent: Int,

    @SerializedName("chargingFlag")
    var chargingFlag: Int?,  //1充电中;0未充电

    @SerializedName("oilPercent")
    var oilPercent: Int,

    @SerializedName("dialScaleNow")
    var oilScaleNow: Int, //当前油格子

    @SerializedName("dialScaleMax")
    var oilScaleMax: Int,   //总油格子

    @SerializedName("totalMiles")
    var totalMiles: Double,

    @SerializedName("reportTime")
    var reportTime: Long?,

    @SerializedName("batteryVoltage")
    var batteryVoltage: Double,

    @SerializedName("engineStatus")
    var isAccOn: String?,  // 1 点火车况 , 0 熄火车况

    @SerializedName("vibrationProtection")
    var defendStatus: Int?,  // 1 开启 , 0 关闭

    @SerializedName("isLowVoltage")
    var isLowVoltage: Boolean,  // true 过低

    @SerializedName("chargeFullTime")
    var chargeFullTime: Int?  // 充满所需时间
) {
    fun isDefendOn() = defendStatus != null && defendStatus == 1
    /**
     * isAccOn is a String, so ignition is on only when it equals the text "1", not the number.
     */
    val isAccOnFlag: Boolean get() = isAccOn != null && isAccOn == "1"
    fun isCharging() = chargingFlag != null && chargingFlag == 1

    val chargeTime: String get() {
        // Gives an empty string when chargeFullTime is null or not positive, so 45 gives "45" and
        // 0 gives "".
        return when {
            chargeFullTime == null -> ""
            chargeFullTime!! > 0 -> chargeFullTime.toString()
            else -> ""
        }
    }

}
