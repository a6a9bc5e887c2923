/*
 * Holds one custom sound from JSON: its id, name and link, a selected flag read from isChoose, and
 * an isPlaying flag for list playback. Both flags default to false.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class CustomSounds(

    @SerializedName("id")
    var id: String,

    @SerializedName("soundName")
    var soundName: String,

    /** 音效链接**/
    @SerializedName("soundUrl")
    var soundUrl: String,

    /** 是否选中音效**/
    @SerializedName("isChoose")
    var isChoose: Boolean = false,
    /**
     * 列表播放提示
     */
    var isPlaying: Boolean = false
)
