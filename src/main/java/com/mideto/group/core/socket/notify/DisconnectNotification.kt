/*
 * Handles the disconnect notification by parsing its JSON payload with ParseUtil and calling the
 * callback's onDisconnect with the result.
 */
package com.mideto.group.core.socket.notify

import com.mideto.group.core.socket.NotificationCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketNotification

import org.json.JSONObject

/**
 * @desction: 断开连接通知
 */
internal class DisconnectNotification(callback: NotificationCallback) :
    SocketNotification(callback) {

    override fun event(): String = "disconnectNtf"

    override fun onNotify(json: JSONObject) {
        callback.onDisconnect(ParseUtil.parseDisconnectNtf(json))
    }

}
