package com.mideto.group.bean.http

/** The group entered and where its socket is. */
class GroupIntoResponse {
    var room: GroupInfo? = null
    /**
     * token and wsServers are what a WsConnParams needs to open the group socket.
     */
    var token: String? = null
    var wsServers: List<String>? = null
}
