package com.mideto.group.bean.http

/** The group joined. */
class GroupJoinResponse {
    /**
     * Null if the server sends no room; check before reading it.
     */
    var room: GroupInfo? = null
}
