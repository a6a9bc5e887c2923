package com.mideto.group.core.socket

import com.mideto.group.core.socket.notify.DisconnectNotification

import io.socket.client.Socket

/**
 * One listener per notification event, attached once the group is joined.
 */
internal class NotificationFactory(callback: NotificationCallback) {
    private val disconnect = DisconnectNotification(callback)

    fun on(socket: Socket?) {
        socket ?: return
        socket.on(disconnect.event(), disconnect)
    }
}
