/*
 * Handles the socket broadcast announcing that a member joined a room. It parses the full user
 * object and the room's online and total member counts, then hands them to the broadcast callback.
 * Its logging prints the payload through the JSON formatter instead of the base class's
 * single-line form, still gated by isPrint.
 */
package net.fennora.sytaren.im.protocol.socket.broadcast;

import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public class MemberJoinedBcst extends BroadcastEmitterListener {

    public MemberJoinedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    protected void LOG(int logLevel, String event, JSONObject data) {
        if (isPrint()) LogUtil.LOG_FORMAT_JSON(logLevel, TAG, event, data);
    }

    @Override
    public String getEvent() {
        return "memberJoinedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        JSONObject userObj = data.optJSONObject("user");
        // The whole parsed user is forwarded, not only an id; what parseUser yields for a missing
        // user object is up to IMUtil.
        IUser user = IMUtil.parseUser(userObj);
        JSONObject roomInfoObj = data.optJSONObject("roomInfo");
        // A missing roomInfo leaves both counts at 0, and a roomInfo lacking either key also gives
        // 0 because optInt falls back to it.
        int onlineMember = 0;
        int totalMember = 0;
        if (roomInfoObj != null) {
            onlineMember = roomInfoObj.optInt("onlineMember");
            totalMember = roomInfoObj.optInt("totalMember");
        }
        mAction.onMemberJoinedBcst(user, onlineMember, totalMember);
    }
}
