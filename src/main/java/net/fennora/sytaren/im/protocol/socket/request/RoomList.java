/*
 * Builds the "roomList" socket request, whose payload holds only the room id.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 房间列表
 */
public class RoomList extends SocketRequest {
    private String roomId;
	public RoomList(ISocketRequestAction action) {
		super(action);
	}

	@Override
	protected String getRequestEvent() {
		return "roomList";
	}
	
	@Override
	protected JSONObject getRequestJson() throws NoEmitException {
        // roomId is required here. A null or empty value throws NoEmitException with the message
        // "roomId is null", and no JSON is built.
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
