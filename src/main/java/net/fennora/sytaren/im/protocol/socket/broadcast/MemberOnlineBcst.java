/*
 * Handles the broadcast reporting that a member came online. It parses the complete user object
 * rather than just an id, along with the room's online and total counts, and delivers them to
 * onMemberOnlineBcst. Logging uses the JSON formatter gated by isPrint, as in the joined handler.
 */
package net.fennora.sytaren.im.protocol.socket.broadcast;

import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public class MemberOnlineBcst extends BroadcastEmitterListener {

    public MemberOnlineBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    protected void LOG(int logLevel, String event, JSONObject data) {
        if (isPrint()) LogUtil.LOG_FORMAT_JSON(logLevel, TAG, event, data);
    }

    @Override
    public String getEvent() {
        return "memberOnlineBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        JSONObject userObj = data.optJSONObject("user");
        // The callback receives the whole parsed user, unlike the offline handler, which passes
        // only an id.
        IUser user = IMUtil.parseUser(userObj);
        JSONObject roomInfoObj = data.optJSONObject("roomInfo");
        int onlineMember = 0;
        // Both counts fall back to 0 when roomInfo or either key is absent.
        int totalMember = 0;
        if (roomInfoObj != null) {
            onlineMember = roomInfoObj.optInt("onlineMember");
            totalMember = roomInfoObj.optInt("totalMember");
        }
        mAction.onMemberOnlineBcst(user, onlineMember, totalMember);
    }
}
