/*
 * Builds the "setRoomOwner" socket request from a room id and a user id.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设置房主
 */
public class SetRoomOwner extends SocketRequest {

	private long userId;
	private String roomId;
	public SetRoomOwner(ISocketRequestAction action) {
		super(action);
	}

	@Override
	protected String getRequestEvent() {
		return "setRoomOwner";
	}

	@Override
	protected JSONObject getRequestJson() {
		// Nothing is validated. Each field is added only when set (non-empty roomId, non-zero
		// userId), so with neither set the result is an empty JSON object, not null.
		JSONObject json = null;
		try {
			json = new JSONObject();
            if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
            if (userId != 0) json.put("userId", userId);
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
