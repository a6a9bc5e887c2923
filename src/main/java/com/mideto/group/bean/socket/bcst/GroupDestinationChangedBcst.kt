package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.DestinationChangeType
import com.mideto.group.bean.GroupDestination

/**
 * 车队目的地变更通知
 */
class GroupDestinationChangedBcst {
    var roomId: Long = 0
    var userId: Long = 0
    /**
     * Both type and dest are nullable, so handle either one missing.
     */
    var type: DestinationChangeType? = null
    var dest: GroupDestination? = null
}
