/*
 * Turns a canInviteRoomListResp reply into a list of room snapshots holding id and name. It passes
 * that list to the callback together with the invited user id stored by setInvitedUserId. Parsing
 * errors are logged rather than thrown, so the callback still runs after one.
 */
package net.fennora.sytaren.im.protocol.socket.response;

import java.util.ArrayList;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanInviteRoomListResp extends ResponseEmitterListener {
    private String invitedUserId;

    public CanInviteRoomListResp(SocketResponseCallback action) {
        super(action);
    }


    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    @Override
    public String getResponseEvent() {
        return "canInviteRoomListResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        ArrayList<IRoomSnapshot> canInviteRoomList = null;
        try {
            // A missing or non-array roomList throws here, leaving the list null.
            JSONArray roomList = json.getJSONArray("roomList");
            if (roomList != null) {
                canInviteRoomList = new ArrayList<>();
                // The list is created before the loop, so a bad entry stops parsing but keeps the
                // rooms before it. With three entries where the second lacks roomName, the
                // callback gets one room.
                for (int i = 0; i < roomList.length(); i++) {
                    JSONObject roomObject = roomList.getJSONObject(i);
                    if (roomObject != null) {
                        String roomId = roomObject.getString("roomId");
                        String roomName = roomObject.getString("roomName");
                        IRoomSnapshot roomSnapShot = new IRoomSnapshot();
                        roomSnapShot.setId(roomId);
                        roomSnapShot.setName(roomName);
                        canInviteRoomList.add(roomSnapShot);
                    }
                }
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mAction.onCanInviteRoomListResp(result, invitedUserId, canInviteRoomList);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // Without a connection both the user id and the list are null.
        mAction.onCanInviteRoomListResp(result, null, null);
    }
}
