/*
 * Holds one configurable motorcycle function mapped by Gson and decodes its raw value string
 * according to its equipment code. Auto-park and gear codes store either "0" for off or a JSON
 * object, which is parsed into a request bean. Other codes store a hexadecimal number. setValue
 * drives isCheck, while gearSpeed, gear and autoParkTime re-parse the same string on every read
 * and return 0 when the code differs or the value is empty or "0".
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.beans.request.SetAutoParkRequestBean
import com.pelsano.ranyoumotorcycle.beans.request.SetGearRequestBean

data class MotorSetItem(
    @SerializedName("name")
    var name: String,
    @SerializedName("description")
    var description: String?,
    @SerializedName("url")
    var url: String,
    @SerializedName("jumpLink")
    var jumpLink: String?,
    @SerializedName("enumCode")
    var modifyCode: String,
    @SerializedName("motorTypeEquipCode")
    var motorTypeEquipCode: String,

    @SerializedName("motorTypeEquipValue")
    var motorTypeEquipValue: String = "",
) {
    //是否选中这个功能
    val isCheck: Boolean get() {
        // Checked means any positive decoded value, so a parsed switchFlag or speedGear of 0 also
        // reads as unchecked.
        return setValue > 0
    }

    val setValue: Int get() {
        val value = if (motorTypeEquipValue.isNotEmpty()) {
            when (motorTypeEquipCode) {
                MotorSetEnum.AutoPark.code -> {
                    //自动驻车
                    if (motorTypeEquipValue == "0") 0 else GsonUtils.fromJson(
                        motorTypeEquipValue,
                        SetAutoParkRequestBean::class.java
                    ).switchFlag
                }
                MotorSetEnum.Gear.code -> {
                    //换挡
                    if (motorTypeEquipValue == "0") 0 else GsonUtils.fromJson(
                        motorTypeEquipValue,
                        SetGearRequestBean::class.java
                    ).speedGear
                }
                else -> {
                    // Other codes are hexadecimal, so "1A" gives 26, and a non-hex string makes
                    // this getter throw NumberFormatException.
                    motorTypeEquipValue.toInt(16)
                }
            }
        } else 0
        // Logs on every read, including each isCheck call.
        LogUtils.d("motorTypeEquipCode=$motorTypeEquipCode,motorTypeEquipValue=$motorTypeEquipValue,转换后的值：$value")
        return value
    }

    /**
     * Reads the speed field from the gear JSON, while gear below reads speedGear from that same
     * object.
     */
    val gearSpeed: Int get() {
        return if (motorTypeEquipValue.isNotEmpty() && motorTypeEquipValue != "0"
            && motorTypeEquipCode == MotorSetEnum.Gear.code
        )
            GsonUtils.fromJson(
                motorTypeEquipValue,
                SetGearRequestBean::class.java
            ).speed
        else 0
    }

    val gear: Int get() {
        return if (motorTypeEquipValue.isNotEmpty() && motorTypeEquipValue != "0"
            && motorTypeEquipCode == MotorSetEnum.Gear.code
        )
            GsonUtils.fromJson(
                motorTypeEquipValue,
                SetGearRequestBean::class.java
            ).speedGear
        else 0
    }

    val autoParkTime: Int get() {
        return if (motorTypeEquipValue.isNotEmpty() && motorTypeEquipValue != "0"
            && motorTypeEquipCode == MotorSetEnum.AutoPark.code
        )
            GsonUtils.fromJson(
                motorTypeEquipValue,
                SetAutoParkRequestBean::class.java
            ).switchTime
        else 0
    }
}
