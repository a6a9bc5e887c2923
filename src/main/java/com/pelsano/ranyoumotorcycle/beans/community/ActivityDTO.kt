/*
 * Gson-mapped activity id and title; changeTopic turns them into a Topic whose link is
 * H5Config.activity_Detail with the id appended.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.app.H5Config

/**
 * 小型活动参加话题数据
 */

data class ActivityDTO(

    @SerializedName("id")
    // 活动id
    var id: String,

    @SerializedName("title")
    // 活动名称
    var name: String
) {
    fun changeTopic(): Topic {
        // id.toLong() throws NumberFormatException when id is not all digits, for example when it
        // is empty.
        return Topic(
            name,
            0L,
            id.toLong(),
            "",
            H5Config.activity_Detail + id,
            "",
            -1,
            0
        )
    }
}
