package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 一页话题，列表在 resource 中（服务端可能不返回，调用方判空后补空列表）
 */
data class ResultTopicListPage(
    @SerializedName("resource")
    var topicList: MutableList<Topic>
)
