package com.mideto.group.bean.socket

import com.mideto.group.bean.GroupUser

/**
 * The members online in the group, with their last positions.
 */
class OnlineMembersResponse : SocketResponse() {
    /**
     * Null when absent. Each member's location is set only if it is known.
     */
    var onlineList: List<GroupUser>? = null
}
