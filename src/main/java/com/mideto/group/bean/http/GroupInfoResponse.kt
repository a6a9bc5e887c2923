package com.mideto.group.bean.http

/** One group's details. */
class GroupInfoResponse {
    /**
     * Null when the reply holds no room, so check it before use.
     */
    var room: GroupInfo? = null
}
