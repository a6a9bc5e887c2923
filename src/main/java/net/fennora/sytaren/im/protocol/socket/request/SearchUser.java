/*
 * Builds the "searchUser" socket request from a required keyword and an optional room id.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUser extends SocketRequest {
	private String keyword;
    private String roomId;

	public SearchUser(ISocketRequestAction action) {
		super(action);
	}

	@Override
	protected String getRequestEvent() {
		return "searchUser";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// A null or empty keyword throws NoEmitException. A keyword such as "a" alone yields
		// {"keyword":"a"}, and roomId joins it only when non-empty.
		if (TextUtils.isEmpty(keyword)) throw new NoEmitException("keyword is null");
		JSONObject json = null;
		try {
			json = new JSONObject();
            json.put("keyword", keyword);
			if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
