package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

/**
 * 一页评论，列表在 resource 中（没有数据时可能为空）
 */
data class ResultCommentListPage(
    @SerializedName("resource")
    var commentList: MutableList<SocialComment>?
)
