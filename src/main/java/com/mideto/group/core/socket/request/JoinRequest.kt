/*
 * Builds the join request and turns its reply into a GroupConnectResponse. getRequestJson sends
 * only the token. onResponse fills in the destination when the reply has one, then always calls
 * the callback.
 */
package com.mideto.group.core.socket.request

import android.app.Application

import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.core.LogUtil
import com.mideto.group.core.socket.RespCallback
import com.mideto.group.core.socket.SocketRequest

import org.json.JSONObject

/**
 * @desction: 加入群组请求
 */
internal class JoinRequest(application: Application, callback: RespCallback<GroupConnectResponse>) :
    SocketRequest<GroupConnectResponse>(application, callback) {

    /**
     * Must be set before getRequestJson runs; otherwise the empty default is what gets sent.
     */
    var token: String = ""

    override fun requestEvent(): String = "join"

    override fun responseEvent(): String = "joinResp"

    override fun getRequestJson(): JSONObject {
        val requestJson = JSONObject()
        try {
            requestJson.put("token", token)
        } catch (e: Exception) {
            LogUtil.stack(requestEvent(), e)
        }
        return requestJson
    }

    override fun onResponse(json: JSONObject) {
        val response = GroupConnectResponse()
        try {
            // Reads dest as a string that holds JSON and parses it again; a missing or empty dest
            // leaves response.dest unset.
            val dest = json.optString("dest")
            if (dest.isNotEmpty()) {
                response.dest = GroupDestination.convertInstance(JSONObject(dest))
            }
        } catch (e: Exception) {
            // A failed parse is only printed, so the callback below still gets a response without
            // dest.
            e.printStackTrace()
        }
        callback.onResponse(response)
    }

}
