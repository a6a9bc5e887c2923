/*
 * Handles the room name changed broadcast by parsing its JSON payload through ParseUtil and
 * passing the result to the callback's group name handler.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 群组名称变更广播
 */
internal class NameChangedBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    override fun event(): String = "roomNameChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupNameChanged(ParseUtil.parseNameChangedBcst(json))
    }

}
