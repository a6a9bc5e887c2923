/*
 * Base listener for server notifications. It ignores calls whose first argument is not a
 * JSONObject, logs the payload under the event name and hands it to the subclass's onNotify.
 */
package com.mideto.group.core.socket

import com.mideto.group.core.LogUtil

import io.socket.emitter.Emitter

import org.json.JSONObject

internal abstract class SocketNotification(protected val callback: NotificationCallback) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        if (args.isNotEmpty() && args[0] is JSONObject) {
            (args[0] as JSONObject).also { json ->
                LogUtil.d(event(), json.toString(2))
                onNotify(json)
            }
        }
    }

    abstract fun event(): String
    abstract fun onNotify(json: JSONObject)

}
