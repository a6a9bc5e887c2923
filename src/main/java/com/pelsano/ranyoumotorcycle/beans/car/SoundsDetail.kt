package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 音效详情
 */
data class SoundsDetail(
    /**
     * 自定义音效列表
     * 允许为空
     */
    @SerializedName("customSoundsList")
    var customSoundsList: List<CustomSounds>?,
    /**
     * 音效总开关
     */
    @SerializedName("isOn")
    var isOn: Boolean = false,
    /**
     * 系统音效列表
     * 允许为空
     */
    @SerializedName("systemSoundsList")
    var systemSoundsList: List<SystemSounds>?
)
