/*
 * Builds the "roomDetail" socket request for the room given by setRoomId.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetail extends SocketRequest {
	private String roomId;

	public RoomDetail(ISocketRequestAction mAction) {
		super(mAction);
	}

	@Override
	protected String getRequestEvent() {
		return "roomDetail";
	}

	@Override
	protected JSONObject getRequestJson() {
		// An empty roomId returns null instead of throwing, so the request is left without a
		// payload rather than aborted.
		if (TextUtils.isEmpty(roomId)) {
			return null;
		}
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
