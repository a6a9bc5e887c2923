package com.mideto.group.bean.socket.ntf

/**
 * 断开连接通知: the server closed this user's socket (type tells why, e.g. logged in elsewhere).
 */
class DisconnectNtf {
    var userId: Long = 0
    /**
     * Why the server closed the socket; null when it gives no reason.
     */
    var type: String? = null
}
