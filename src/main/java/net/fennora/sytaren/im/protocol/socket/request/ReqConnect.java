/*
 * Builds the "reqConnect" login request carrying user id and token. emitNoCheckSocket sends it
 * straight on an already connected socket, re-registering the response listener first.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import io.socket.client.Socket;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用户登录
 */
public class ReqConnect extends SocketRequest {

	private long userId;
	private String token;

	public ReqConnect(ISocketRequestAction action) {
		super(action);
	}

    /**
     * Returns silently when the socket is null or disconnected. Removing rel before adding it
     * keeps repeated calls from registering the same listener twice. No values are copied into the
     * listener.
     */
    public synchronized void emitNoCheckSocket(ResponseEmitterListener rel) {
        final Socket socket = mAction.getSocket();
        if (socket != null && socket.connected()) {
            socket.off(rel.getResponseEvent(), rel);
            socket.on(rel.getResponseEvent(), rel);
            try {
                JSONObject json = getRequestJson();
                LOG(logLevel(), getRequestEvent(), json);
                if (json == null) {
					socket.emit(getRequestEvent());
				} else {
                    socket.emit(getRequestEvent(), json);
                }
            } catch (NoEmitException e) {
                L.e("IM-SocketRequest", e);
                LOG(logLevel(), getRequestEvent(), e.getMessage());
            }
        }
    }

	@Override
	protected String getRequestEvent() {
		return "reqConnect";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// Missing credentials are not an error: userId 0 or an empty token returns null, which
		// emitNoCheckSocket sends as a bare event. A negative userId still passes.
		if (userId == 0 || TextUtils.isEmpty(token)) {
			return null;
		}
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("userId", userId);
			json.put("token", token);
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
