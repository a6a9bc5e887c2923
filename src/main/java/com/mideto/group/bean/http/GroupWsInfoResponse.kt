package com.mideto.group.bean.http

/** The socket token and addresses of a group. */
class GroupWsInfoResponse {
    /**
     * Both may be null, while WsConnParams' fields are non-null, so check before copying.
     */
    var token: String? = null
    var wsServers: List<String>? = null
}
