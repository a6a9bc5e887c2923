package com.mideto.group.bean.http

import com.mideto.group.bean.JoinType

/** A group as the server lists it. */
class GroupInfo {
    var roomId: Long = 0
    var name: String? = null
    var ownerId: Long = 0
    var joinType: JoinType? = null
    var joinPasswd: String? = null
    var memberCount: Int = 0
    /**
     * The destination as JSON text, the form GroupDestination.convertInstance parses.
     */
    var locationInfo: String? = null
}
