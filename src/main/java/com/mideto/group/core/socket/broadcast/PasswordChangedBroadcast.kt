/*
 * Handles the room password changed broadcast: onBroadcast parses the JSON payload with ParseUtil
 * and passes it on to the callback's group password handler.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 群组密码变更广播
 */
internal class PasswordChangedBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    override fun event(): String = "roomPasswordChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupPasswordChanged(ParseUtil.parsePasswordChangedBcst(json))
    }

}
