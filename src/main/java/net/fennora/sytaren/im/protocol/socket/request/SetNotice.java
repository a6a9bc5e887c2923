/*
 * Builds the "setNotice" socket request carrying room id, content and type. fillResponse copies
 * those three values into the SetNoticeResp listener, so the listener holds what was sent.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.SetNoticeResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNotice extends SocketRequest {
	private String roomId;
	private String content;
	private int type;

	public SetNotice(ISocketRequestAction action) {
		super(action);
	}

	@Override
	protected void fillResponse(ResponseEmitterListener rel) {
		SetNoticeResp clz = (SetNoticeResp) rel;
		clz.setRoomId(roomId);
		clz.setContent(content);
		clz.setType(type);
	}

	@Override
	protected String getRequestEvent() {
		return "setNotice";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		// Only roomId is checked; type is always sent, as 0 if never set.
		if (TextUtils.isEmpty(roomId)) throw new NoEmitException("roomId is null");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("roomId", roomId);
			// With org.json, putting a null content removes the key, so an unset content yields a
			// payload without "content".
			json.put("content", content);
			json.put("type", type);
		} catch (JSONException e) {
			L.e("IM-SocketRequest", e);
		}
		return json;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
