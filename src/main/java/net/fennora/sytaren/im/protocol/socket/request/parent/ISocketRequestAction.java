package net.fennora.sytaren.im.protocol.socket.request.parent;

import android.content.Context;

import io.socket.client.Socket;

/**
 * What a socket request needs from the talkie presenter: the connected socket.io socket, the
 * context and the current room.
 */
public interface ISocketRequestAction {

    /**
     * The socket, or null before the connection.
     */
    Socket getSocket();

    Context getContext();

    /**
     * The room the user is in, or null.
     */
    String getCurrentRoomId();
}
