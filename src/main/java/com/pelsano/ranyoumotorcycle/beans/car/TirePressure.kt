package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 胎压详情
 */
data class TirePressure(
    /**
     * 燃油量
     */
    @SerializedName("fuel")
    var fuel: Int,
    /**
     * 后胎压
     */
    @SerializedName("backPressure")
    var backPressure: Int?,
    /**
     * 后胎温
     */
    @SerializedName("backTemp")
    var backTemp: Int?,
    /**
     * 前胎压
     */
    @SerializedName("frontPressure")
    var frontPressure: Int?,
    /**
     * 前胎温
     */
    @SerializedName("frontTemp")
    var frontTemp: Int?,
    /**
     * 后胎压是否正常
     */
    @SerializedName("isBackPressureNormal")
    var isBackPressureNormal: Boolean?,
    /**
     * 后胎温是否正常
     */
    @SerializedName("isBackTempNormal")
    var isBackTempNormal: Boolean?,
    /**
     * 前胎压是否正常
     */
    @SerializedName("isFrontPressureNormal")
    var isFrontPressureNormal: Boolean?,
    /**
     * 前胎温是否正常
     */
    @SerializedName("isFrontTempNormal")
    var isFrontTempNormal: Boolean?
)
