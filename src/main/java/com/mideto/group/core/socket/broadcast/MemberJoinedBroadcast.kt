/*
 * Handles the member joined broadcast by parsing the JSON payload with ParseUtil and forwarding
 * the result to the callback's member joined handler.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 成员加入群组广播
 */
internal class MemberJoinedBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    override fun event(): String = "memberJoinedBcst"

    override fun onBroadcast(json: JSONObject) {
        // Uses the same parser as the member left broadcast; only the callback method differs.
        callback.onMemberJoined(ParseUtil.parseMemberStatusBcst(json))
    }

}
