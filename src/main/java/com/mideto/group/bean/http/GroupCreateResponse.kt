package com.mideto.group.bean.http

/** The group created. */
class GroupCreateResponse {
    /**
     * Stays null when the server's reply carries no room.
     */
    var room: GroupInfo? = null
}
