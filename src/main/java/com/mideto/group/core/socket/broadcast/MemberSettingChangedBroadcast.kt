/*
 * Handles the member setting changed broadcast: the JSON payload is parsed by ParseUtil and handed
 * to the callback's member setting changed handler.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 成员设置变更广播
 */
internal class MemberSettingChangedBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    /**
     * The event string says user while the callback method says member; both refer to this one
     * broadcast.
     */
    override fun event(): String = "userSettingChangedBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onMemberSettingChanged(ParseUtil.parseMemberSettingChangedBcst(json))
    }

}
