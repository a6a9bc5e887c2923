package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

/**
 *  description : 设置智能等待
 */

data class SetAutoParkRequestBean  (
    /**
     * switchFlag : 智能等待开关，0关闭，1开启
     * switchTime : 智能等待时间，单位秒
     */

    @SerializedName("switchFlag")
    var switchFlag: Int,
    @SerializedName("switchTime")
    var switchTime: Int
)
