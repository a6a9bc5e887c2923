/*
 * Sends the current position under the location event, using the short keys l, d and s for
 * location, direction and speed. Its own synchronized emit sends directly on the socket taken from
 * mAction and does nothing while that socket is null or disconnected.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import io.socket.client.Socket;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Location extends SocketRequest {

    private String location;
    private double direction;
    private float speed;

    public Location(ISocketRequestAction action) {
        super(action);
    }

    /**
     * Calls made while the socket is null or disconnected are dropped, not queued.
     */
    public synchronized void emit() {
        Socket socket = mAction.getSocket();
        if (socket != null && socket.connected()) {
            try {
                JSONObject json = getRequestJson();
                LOG(logLevel(), getRequestEvent(), json);
                // A null payload goes out as the bare event; a NoEmitException is caught here and
                // nothing is sent.
                if (json == null) {
                    socket.emit(getRequestEvent());
                } else {
                    socket.emit(getRequestEvent(), json);
                }
            } catch (SocketRequest.NoEmitException e) {
                L.e("IM-SocketRequest", e);
                LOG(logLevel(), getRequestEvent(), e.getMessage());
            }
        }
    }

    @Override
    protected String getRequestEvent() {
        return "location";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        if (TextUtils.isEmpty(location)) throw new NoEmitException("location is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("l", location);
            json.put("d", direction);
            // Direction and speed default to 0 and are always sent. A NaN or infinite value makes
            // Android's JSONObject throw JSONException, which is caught, so a NaN direction, for
            // example, returns an object holding only "l".
            json.put("s", speed);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    @Override
    protected int logLevel() {
        return 2;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
