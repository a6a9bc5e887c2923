/*
 * Handles the "memberLeftBcst" socket event for a member leaving a room. It pulls out the user's
 * id and the room's online and total counts and forwards them to onMemberLeaveBcst. Parsing
 * matches the kicked handler, differing only in event name and callback.
 */
package net.fennora.sytaren.im.protocol.socket.broadcast;

import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;

import org.json.JSONObject;

public class MemberLeaveBcst extends BroadcastEmitterListener {

    public MemberLeaveBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberLeftBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        JSONObject userObj = data.optJSONObject("user");
        // Null if no user object arrives; an empty string if the object lacks userId.
        String userId = null;
        if (userObj != null) {
            userId = userObj.optString("userId");
        }
        JSONObject roomInfoObj = data.optJSONObject("roomInfo");
        int onlineMember = 0;
        // Both counts are zero when roomInfo or its fields are absent.
        int totalMember = 0;
        if (roomInfoObj != null) {
            onlineMember = roomInfoObj.optInt("onlineMember");
            totalMember = roomInfoObj.optInt("totalMember");
        }
        mAction.onMemberLeaveBcst(userId, onlineMember, totalMember);
    }
}
