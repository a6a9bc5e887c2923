package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 * @data DrivingRecords
 * Driving recorder video information
 */
data class DrivingRecords(
    /**
     * Driving recorder ID
     *
     * 行车记录ID
     */
    @SerializedName(value = "id")
    var id: String,
    /**
     * Driving recorder cover URL address
     *
     * 行车记录封面地址
     */
    @SerializedName(value = "videoCoverUrl")
    var cover: String,
    /**
     * Driving recorder video URL address
     *
     * 行车记录视频地址
     */
    @SerializedName(value = "videoUrl")
    var videoUrl: String,
    /**
     * Driving recorder video name
     *
     * 行车记录视频名称
     */
    @SerializedName(value = "videoName")
    var videoName: String,
    /**
     * Driving recorder generation timestamp
     *
     * 行车记录生成时间戳
     */
    @SerializedName(value = "generationTime")
    var time: Long,
    /**
     * Is it checked
     *
     * 是否被选中
     */
    var isChoose: Boolean
)
