/*
 * One payload type serves both the member-joined and member-left broadcasts; roomId defaults to 0.
 */
package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.GroupUser

/**
 * 车队成员加入通知
 * -------------------
 * 车队成员离开通知
 */
class MemberStatusBcst {
    lateinit var groupUser: GroupUser
    var roomId: Long = 0
}
