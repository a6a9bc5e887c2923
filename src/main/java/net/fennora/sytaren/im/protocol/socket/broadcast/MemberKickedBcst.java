/*
 * Handles the socket broadcast announcing that a member was kicked from a room. It extracts only
 * the user's id and the room's member counts before passing them to the broadcast callback, and it
 * keeps the base class's default logging.
 */
package net.fennora.sytaren.im.protocol.socket.broadcast;

import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;

import org.json.JSONObject;

public class MemberKickedBcst extends BroadcastEmitterListener {

    public MemberKickedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberKickedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        JSONObject userObj = data.optJSONObject("user");
        // Stays null when the user object is absent; when the object is present but has no userId,
        // optString gives an empty string instead, so callers can see either.
        String userId = null;
        if (userObj != null) {
            userId = userObj.optString("userId");
        }
        JSONObject roomInfoObj = data.optJSONObject("roomInfo");
        // Both counts default to 0 when roomInfo or its keys are missing.
        int onlineMember = 0;
        int totalMember = 0;
        if (roomInfoObj != null) {
            onlineMember = roomInfoObj.optInt("onlineMember");
            totalMember = roomInfoObj.optInt("totalMember");
        }
        mAction.onMemberKickedBcst(userId, onlineMember, totalMember);
    }
}
