package com.mideto.group.bean

/**
 * Where and with which token the group socket is opened; the servers are tried in order.
 */
class WsConnParams {
    /**
     * Both start empty and must be filled before the group socket is opened.
     */
    var token: String = ""
    var wsServers: List<String> = emptyList()
}
