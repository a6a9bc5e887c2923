package com.mideto.group.bean.socket.bcst

import android.location.Location

/**
 * 车队成员位置上报通知
 */
class MemberReportLocationBcst {
    var userId: Long = 0
    /**
     * Null when the broadcast carries no position for this user.
     */
    var location: Location? = null
}
