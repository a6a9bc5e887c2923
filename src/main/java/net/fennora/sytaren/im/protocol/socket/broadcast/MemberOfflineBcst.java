/*
 * Handles the broadcast reporting that a member went offline, extracting the user's id and the
 * room's member counts for onMemberOfflineBcst. Its logging override formats the payload as JSON.
 * Unlike the joined and online handlers it does not consult isPrint, so turning isPrint off would
 * not silence this event.
 */
package net.fennora.sytaren.im.protocol.socket.broadcast;

import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public class MemberOfflineBcst extends BroadcastEmitterListener {

    public MemberOfflineBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    protected void LOG(int logLevel, String event, JSONObject data) {
        // Logs unconditionally, bypassing the isPrint gate the base class applies.
        LogUtil.LOG_FORMAT_JSON(logLevel, TAG, event, data);
    }

    @Override
    public String getEvent() {
        return "memberOfflineBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        JSONObject userObj = data.optJSONObject("user");
        // Null when the user object is missing, an empty string when it lacks userId.
        String userId = null;
        if (userObj != null) {
            userId = userObj.optString("userId");
        }
        JSONObject roomInfoObj = data.optJSONObject("roomInfo");
        int onlineMember = 0;
        // Both counts default to 0 when roomInfo or either key is missing.
        int totalMember = 0;
        if (roomInfoObj != null) {
            onlineMember = roomInfoObj.optInt("onlineMember");
            totalMember = roomInfoObj.optInt("totalMember");
        }
        mAction.onMemberOfflineBcst(userId, onlineMember, totalMember);
    }
}
