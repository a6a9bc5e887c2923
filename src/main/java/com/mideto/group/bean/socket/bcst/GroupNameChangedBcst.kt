package com.mideto.group.bean.socket.bcst

/**
 * 车队名称变更通知
 */
class GroupNameChangedBcst {
    var roomId: Long = 0
    var userId: Long = 0
    /**
     * The new name; null if the broadcast omits it.
     */
    var name: String? = null
}
