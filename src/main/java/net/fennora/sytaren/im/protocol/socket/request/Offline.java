/*
 * Builds the request for the "offline" socket event, whose payload carries only the room id set
 * through setRoomId.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Offline extends SocketRequest {

	private String roomId;

	public Offline(ISocketRequestAction mAction) {
		super(mAction);
	}

	@Override
	protected String getRequestEvent() {
		return "offline";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// A null or empty roomId aborts with NoEmitException, so no payload is built for a
		// room-less offline event.
		if (TextUtils.isEmpty(roomId)) throw new NoEmitException("roomId is null");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("roomId", roomId);
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
