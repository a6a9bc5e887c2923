/*
 * Sends one request event and routes the matching response event to a typed callback. emit()
 * registers this object as the response listener before emitting. call() removes it on the first
 * reply, so each emit is handled at most once.
 */
package com.mideto.group.core.socket

import android.app.Application

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.callback.Error
import com.mideto.group.core.LogUtil

import io.socket.client.Socket
import io.socket.emitter.Emitter

import net.fennora.sytaren.utils.L

import org.json.JSONException
import org.json.JSONObject

internal abstract class SocketRequest<T>(private val application: Application, protected val callback: RespCallback<T>) : Emitter.Listener {
    private var socket: Socket? = null

    open fun getRequestJson(): JSONObject {
        return JSONObject()
    }

    /**
     * Does nothing, and never calls the callback, when the socket is null or disconnected. Calling
     * off before on stops repeated emits from stacking listeners, and an empty responseEvent means
     * no reply is awaited.
     */
    fun emit(socket: Socket?) {
        if (socket?.connected() == true) {
            this.socket = socket

            if (responseEvent().isNotEmpty()) {
                socket.off(responseEvent(), this)
                socket.on(responseEvent(), this)
            }
            val requestJson = getRequestJson()
            L.d("SocketRequest", "requestJson:${requestJson}")
            LogUtil.d(requestEvent(), requestJson.toString(2))
            socket.emit(requestEvent(), requestJson)
        }
    }

    abstract fun requestEvent(): String
    abstract fun responseEvent(): String

    @Throws(JSONException::class)
    abstract fun onResponse(json: JSONObject)

    override fun call(vararg args: Any?) {
        socket?.also {
            it.off(responseEvent(), this)
            socket = null
        }
        if (args.isNotEmpty() && args[0] is JSONObject) {
            (args[0] as JSONObject).also { json ->
                LogUtil.d(responseEvent(), json.toString(2))

                // A missing code reads as -1 and fails. For example, {"code":0} goes to
                // onResponse, while {"code":5,"message":"x"} fails with 5 and the Error.getMessage
                // text, or "x" when that text is null.
                var code = json.optInt("code", -1)
                var message = Error.getMessage(application, code)
                if (message == null) {
                    message = json.optString("message")
                }
                if (code != 0) {
                    callback.onFailure(ErrorResponse(code, message))
                    return
                }

                try {
                    onResponse(json)
                } catch (e: JSONException) {
                    callback.onFailure(ErrorResponse(-1, e.message ?: ""))
                }
            }
        }
    }


}
