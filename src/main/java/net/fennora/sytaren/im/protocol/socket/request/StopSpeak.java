package net.fennora.sytaren.im.protocol.socket.request;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;

import org.json.JSONObject;

/**
 * The rider gives the floor back ("stopSpeak", no body).
 */
public class StopSpeak extends SocketRequest {

    public StopSpeak(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "stopSpeak";
    }

    @Override
    protected JSONObject getRequestJson() {
        // Null, as the event carries no body. Nothing needs passing to the reply, so fillResponse
        // is not overridden.
        return null;
    }
}
