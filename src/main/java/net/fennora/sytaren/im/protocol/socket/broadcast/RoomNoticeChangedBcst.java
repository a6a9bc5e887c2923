package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The room's notice changed ({roomId, content, noticeType, updateTime}).
 */
public class RoomNoticeChangedBcst extends BroadcastEmitterListener {

    public RoomNoticeChangedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "roomNoticeChangedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // Arrives as roomNoticeChangedBcst but is handed to onPublishNoticeBcst. noticeType and
        // updateTime read as 0 when missing.
        mAction.onPublishNoticeBcst(data.optString("roomId"), data.optString("content"), data.optInt("noticeType"), data.optLong("updateTime"));
    }
}
