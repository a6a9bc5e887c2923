/*
 * Holds one system sound entry as parsed from JSON by Gson, with selection and playback flags kept
 * alongside, and derives a readable type label from its numeric soundType.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * 系统音效
 */
data class SystemSounds(
    /**
     * 系统音效id
     */
    @SerializedName("id")
    var id: String,
    /**
     * 是否应用该系统音效
     */
    @SerializedName("isOn")
    var isOn: Boolean,
    /**
     * 系统音效名称
     */
    @SerializedName("soundName")
    var soundName: String,
    /**
     * 系统音效来源id
     */
    @SerializedName("soundSource")
    var soundSource: Int,
    /**
     * 系统音效类型id。1:转向音效；2:锁定音效；3:解锁音效；4:报警音效；5:声浪；7:寻车音效
     */
    @SerializedName("soundType")
    var soundType: Int,
    /**
     * 系统音效的url
     */
    @SerializedName("soundUrl")
    var soundUrl: String,
    /**
     * 是否为选中状态
     */
    @SerializedName("isChoose")
    var isChoose: Boolean = false,
    /**
     * 是否正在播放该音效
     */
    var isPlaying: Boolean = false
) {
    /**
     * Recomputed on each read, so it follows later changes to soundType; codes outside 1–5 and 7,
     * such as 6, give an empty string.
     */
    val soundTypeName: String get() = when (soundType) {
        1 -> "转向音效"
        2 -> "锁定音效"
        3 -> "解锁音效"
        4 -> "报警音效"
        5 -> "声浪"
        7 -> "寻车音效"
        else -> ""
    }
}
