/*
 * Handles the room destination changed broadcast: onBroadcast parses the JSON payload with
 * ParseUtil and passes the result to the callback's group destination handler, with the event name
 * given by event().
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 群组目的地变更
 */
internal class DestinationChangedBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    override fun event(): String = "roomDestinationChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onGroupDestinationChanged(ParseUtil.parseDestinationChangedBcst(json))
    }

}
