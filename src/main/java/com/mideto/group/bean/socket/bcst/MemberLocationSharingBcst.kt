/*
 * Broadcast payload; reading the lateinit groupUser before it is set throws
 * UninitializedPropertyAccessException.
 */
package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.GroupUser

/**
 * 车队成员位置共享状态变化通知
 */
class MemberLocationSharingBcst {
    lateinit var groupUser: GroupUser
    var locationSharing: Long = 0
}
