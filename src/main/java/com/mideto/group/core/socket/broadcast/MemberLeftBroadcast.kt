/*
 * Handles the member left broadcast by parsing the JSON payload with ParseUtil and handing the
 * result to the callback's member left handler.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 成员离开群组广播
 */
internal class MemberLeftBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    override fun event(): String = "memberLeftBcst"

    override fun onBroadcast(json: JSONObject) {
        // Shares parseMemberStatusBcst with the member joined broadcast.
        callback.onMemberLeft(ParseUtil.parseMemberStatusBcst(json))
    }

}
