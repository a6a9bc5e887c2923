/*
 * Handles the location broadcast by parsing the JSON payload with ParseUtil and passing the result
 * to the callback's member location handler.
 */
package com.mideto.group.core.socket.broadcast

import com.mideto.group.core.socket.BroadcastCallback
import com.mideto.group.core.socket.ParseUtil
import com.mideto.group.core.socket.SocketBroadcast

import org.json.JSONObject

/**
 * @desction: 上报位置广播
 */
internal class ReportLocationBroadcast(callback: BroadcastCallback) :
    SocketBroadcast(callback) {

    override fun event(): String = "locationBcst"

    override fun onBroadcast(json: JSONObject) {
        callback.onMemberReportLocation(ParseUtil.parseReportLocationBcst(json))
    }

}
