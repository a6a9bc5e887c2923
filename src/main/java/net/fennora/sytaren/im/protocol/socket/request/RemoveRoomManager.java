/*
 * Builds the "removeRoomManager" socket request naming the user to remove, with the room id as an
 * optional field.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveRoomManager extends SocketRequest {
	private long userId;
	private String roomId;

	public RemoveRoomManager(ISocketRequestAction action) {
		super(action);
	}

	@Override
	protected String getRequestEvent() {
		return "removeRoomManager";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// A userId of zero or below, including the unset default 0, aborts with NoEmitException.
		// For example, userId -5 gives the message "userId is :-5".
		if (userId <= 0) throw new NoEmitException("userId is :" + userId);
		JSONObject json = null;
		try {
			json = new JSONObject();
            json.put("userId", userId);
			// roomId is added only when non-empty; without it the payload holds userId alone.
			if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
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
