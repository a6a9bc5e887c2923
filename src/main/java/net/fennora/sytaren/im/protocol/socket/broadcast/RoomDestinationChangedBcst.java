package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The room's destination changed ({roomId, longitude, latitude, address, userId}).
 */
public class RoomDestinationChangedBcst extends BroadcastEmitterListener {

    public RoomDestinationChangedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "roomDestinationChangedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // Coordinates stay strings as sent, unlike the doubles in MemberLocationBcst. The callback
        // takes longitude before latitude; missing fields are empty strings.
        mAction.onRoomDestinationChangedBcst(data.optString("roomId"), data.optString("longitude"), data.optString("latitude"), data.optString("address"), data.optString("userId"));
    }
}
