package net.fennora.sytaren.im.protocol.socket.notify;

import net.fennora.sytaren.im.protocol.socket.notify.parent.NotifyEmitterListener;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * A member of the room was silenced or freed ({roomId, userId, action: add|remove}).
 */
public class MemberSilencedNtf extends NotifyEmitterListener {

    public MemberSilencedNtf(SocketNotifyCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberSilencedBcst";
    }

    @Override
    protected void onNotify(JSONObject data) {
        // Missing ids arrive as empty strings.
        String roomId = data.optString("roomId");
        String userId = data.optString("userId");
        // The action is compared ignoring case; any other value, or none, is dropped without a
        // callback. The type passed is always 1.
        if ("add".equalsIgnoreCase(data.optString("action"))) {
            mAction.onSilenceNtf(1, userId, roomId);
        } else if ("remove".equalsIgnoreCase(data.optString("action"))) {
            mAction.onCancelSilenceNtf(1, userId, roomId);
        }
    }
}
