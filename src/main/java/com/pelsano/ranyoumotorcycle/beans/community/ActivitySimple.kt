package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 自驾游列表数据
 */

data class ActivitySimple(

        @SerializedName("activityStartTime")
        var startTime: Long,

        @SerializedName("activityEndTime")
        var endTime: Long,

        @SerializedName("destination")
        var destination: String,

        @SerializedName("participantNum")
        var participantNum: Int,

        @SerializedName("url")
        var url: String?,

        @SerializedName("title")
        var title: String,

        @SerializedName("id")
        var id: String,

        @SerializedName("status")
        var status: Int,

        @SerializedName("tagDTOList")
        var tags: List<EventTag>?
)
