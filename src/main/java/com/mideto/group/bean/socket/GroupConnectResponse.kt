package com.mideto.group.bean.socket

import com.mideto.group.bean.GroupDestination

/**
 * Reply to joining the group socket; dest is the group's destination, if one is set.
 */
class GroupConnectResponse : SocketResponse() {
    /**
     * Null when the group has no destination set.
     */
    var dest: GroupDestination? = null
}
