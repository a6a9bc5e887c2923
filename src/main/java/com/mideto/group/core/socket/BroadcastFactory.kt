/*
 * Builds one handler per group broadcast, all sharing the same BroadcastCallback, and attaches
 * them to a Socket.IO socket so each server event reaches its handler. Each handler names its own
 * event through event(), so on() only has to pair names with handlers.
 */
package com.mideto.group.core.socket

import com.mideto.group.core.socket.broadcast.DestinationChangedBroadcast
import com.mideto.group.core.socket.broadcast.MemberJoinedBroadcast
import com.mideto.group.core.socket.broadcast.MemberLeftBroadcast
import com.mideto.group.core.socket.broadcast.MemberSettingChangedBroadcast
import com.mideto.group.core.socket.broadcast.NameChangedBroadcast
import com.mideto.group.core.socket.broadcast.PasswordChangedBroadcast
import com.mideto.group.core.socket.broadcast.ReportLocationBroadcast

import io.socket.client.Socket

internal class BroadcastFactory(callback: BroadcastCallback) {
    private val reportLocation = ReportLocationBroadcast(callback)
    private val nameChangedBroadcast = NameChangedBroadcast(callback)
    private val destinationChangedBroadcast = DestinationChangedBroadcast(callback)
    private val passwordChangedBroadcast = PasswordChangedBroadcast(callback)
    private val memberSettingChanged = MemberSettingChangedBroadcast(callback)
    private val memberJoined = MemberJoinedBroadcast(callback)
    private val memberLeft = MemberLeftBroadcast(callback)

    /**
     * Registers every handler under its own event name; a null socket is ignored. Nothing is
     * removed first, unlike SocketRequest.emit, so calling this twice on one socket adds each
     * handler twice.
     */
    fun on(socket: Socket?) {
        socket ?: return

        socket.on(reportLocation.event(), reportLocation)
        socket.on(nameChangedBroadcast.event(), nameChangedBroadcast)
        socket.on(destinationChangedBroadcast.event(), destinationChangedBroadcast)
        socket.on(passwordChangedBroadcast.event(), passwordChangedBroadcast)
        socket.on(memberSettingChanged.event(), memberSettingChanged)
        socket.on(memberJoined.event(), memberJoined)
        socket.on(memberLeft.event(), memberLeft)
    }
}
