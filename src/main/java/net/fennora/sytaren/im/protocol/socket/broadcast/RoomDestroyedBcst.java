package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The room was dissolved ({roomId}).
 */
public class RoomDestroyedBcst extends BroadcastEmitterListener {

    public RoomDestroyedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "roomDestroyedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // A missing roomId still fires the callback, with an empty string.
        mAction.onRoomDestroyedBcst(data.optString("roomId"));
    }
}
