package com.pelsano.ranyoumotorcycle.beans.eventbus

/**
 * 用户信息有变化
 */
data class UpdateUserInfoMessage(
        var id: String,
        var nickName: String?,
        var avatar: String?,
        var signature: String?
)
