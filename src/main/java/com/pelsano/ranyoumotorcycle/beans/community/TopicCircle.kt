/*
 * Gson-mapped circle record with a string id, a name and an int type.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class TopicCircle(
    // 圈子id
    @SerializedName("id")
    var id: String,
    // 圈子名称
    @SerializedName("name")
    var name: String,
    @SerializedName("type")
    var type: Int
)
