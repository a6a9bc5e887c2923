/*
 * Gson-mapped settings payload: a resident-mode switch string, an optional show flag, and the
 * MotorSetItem list read from vehicleConditionTemplateEquipDTOList.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class MotorSetBean(
    @SerializedName("residentModeSwitch")
    var residentModeSwitch: String,
    @SerializedName("isShowResidentModel")
    var isShowResidentModel: Boolean?,
    @SerializedName("vehicleConditionTemplateEquipDTOList")
    var setItem: MutableList<MotorSetItem>
)
