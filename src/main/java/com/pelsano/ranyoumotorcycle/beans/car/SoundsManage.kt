package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 音效管理
 */
data class SoundsManage(
    /**
     * 自定义音效列表
     * 允许为空
     */
    @SerializedName("customSoundsList")
    var customSoundsList: List<CustomSounds>?,
    /**
     * 音效音量
     */
    @SerializedName("soundVolume")
    var soundVolume: Int?,
    /**
     * 系统音效列表
     * 允许为空
     */
    @SerializedName("systemSoundsList")
    var systemSoundsList: List<SystemSounds>?,
    /**
     * 是否为自定义音效
     */
    @SerializedName("isCustomSoundEffects")
    var isCustomSoundEffects: Boolean
)
