package com.mideto.group.core.socket

import com.mideto.group.bean.socket.ntf.DisconnectNtf

/**
 * Notices the server sends to this user only.
 */
internal interface NotificationCallback {
    /**
     * Unlike a broadcast, this concerns only this user's own socket.
     */
    fun onDisconnect(ntf: DisconnectNtf)
}
