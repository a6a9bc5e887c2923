package com.pelsano.ranyoumotorcycle.beans.eventbus

/**
 * 动态详情评论数有变化
 */
data class UpdateDynamicCommentCountMessage(
        var dynamicId: String
)
