/*
 * Builds the "online" socket request for one room. The JSON payload carries only roomId, while the
 * hand flag never goes on the wire and is instead copied into the OnlineResp listener by
 * fillResponse. setRoomId must be given a non-empty value before the payload is built.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.OnlineResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Online extends SocketRequest {
	private String roomId;
	private boolean hand;

	public Online(ISocketRequestAction action) {
		super(action);
	}

	/**
	 * The listener passed in must be an OnlineResp; any other type fails the cast with
	 * ClassCastException.
	 */
	@Override
	protected void fillResponse(ResponseEmitterListener rel) {
		((OnlineResp) rel).setHand(hand);
	}

	@Override
	protected String getRequestEvent() {
		return "online";
	}

	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
		if (TextUtils.isEmpty(roomId)) {
			throw new NoEmitException("roomId is null");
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

	public void setHand(boolean hand) {
		this.hand = hand;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
