package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 评论列表的数据集
 */
data class ResultCommentListBody(
    @SerializedName("hotIds")
    var hotIds: String?,
    @SerializedName("page")
    var listPage: ResultCommentListPage?,
    @SerializedName("commentNum")
    var commentNum:Int
)
