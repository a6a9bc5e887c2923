package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The room was renamed ({roomId, roomName, userId}).
 */
public class RoomNameChangedBcst extends BroadcastEmitterListener {

    public RoomNameChangedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "roomNameChangedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // userId lands in the callback's who parameter. Missing fields become empty strings.
        mAction.onRoomNameChangedBcst(data.optString("roomId"), data.optString("roomName"), data.optString("userId"));
    }
}
