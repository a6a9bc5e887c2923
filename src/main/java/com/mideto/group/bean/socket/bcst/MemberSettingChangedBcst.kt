package com.mideto.group.bean.socket.bcst

/**
 * 车队成员资料变更通知
 */
class MemberSettingChangedBcst {
    var userId: Long = 0
    /**
     * The member's new nickname and avatar; either may be null.
     */
    var nickName: String? = null
    var avatar: String? = null
}
