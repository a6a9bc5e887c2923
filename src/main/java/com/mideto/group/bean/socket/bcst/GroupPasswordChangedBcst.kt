package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.JoinType

/**
 * 车队密码变更通知
 */
class GroupPasswordChangedBcst {
    var roomId: Long = 0
    /**
     * The new join type. joinPasswd only matters for PASSWORD.
     */
    var joinType: JoinType? = null
    var joinPasswd: String? = null
}
