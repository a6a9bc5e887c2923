/*
 * Builds the "setAliasName" socket request. fillResponse copies the same room id and name into the
 * SetAliasNameResp listener, so the listener holds the values that were sent.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.SetAliasNameResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAliasName extends SocketRequest {
	private String roomId;
	private String name;

	public SetAliasName(ISocketRequestAction action) {
		super(action);
	}

	@Override
	protected void fillResponse(ResponseEmitterListener rel) {
		SetAliasNameResp resp = (SetAliasNameResp) rel;
		resp.setRoomId(roomId);
		resp.setName(name);
	}
	
	@Override
	protected String getRequestEvent() {
		return "setAliasName";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// The name is required and throws NoEmitException when null or empty, while roomId is
		// optional. fillResponse still copies a null roomId into the response.
		if (TextUtils.isEmpty(name)) throw new NoEmitException("name is null");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("name", name);
			if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
