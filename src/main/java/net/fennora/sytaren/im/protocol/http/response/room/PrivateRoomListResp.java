/*
 * Builds a RoomListInfo from the context: room settings, a default share template, public rooms
 * and private rooms, then passes it to onHttpPrivateRoomListResp. Private rooms that have no share
 * template of their own inherit the top-level template; public rooms never do. On error, or when
 * the context is missing, the info passed is null. Sections absent from the context leave their
 * setters uncalled.
 */
package net.fennora.sytaren.im.protocol.http.response.room;

import android.util.Log;

import java.util.ArrayList;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.RoomListInfo;
import net.fennora.sytaren.im.bean.ShareTemplate;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天室列表请求回调类
 */
public class PrivateRoomListResp extends HttpResponse {

    public PrivateRoomListResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected int logLevel() {
        return Log.VERBOSE;
    }

    @Override
    protected void LOG(int logLevel, String tag, JSONObject data) {
        LogUtil.LOG_FORMAT_JSON(logLevel, TAG, tag, data);
    }

    @Override
    public void onError(IResult result) {
        mCallback.onHttpPrivateRoomListResp(result, null);
    }

    @Override
    public void onResponse(IResult result, JSONObject context) {
        RoomListInfo info = null;
        if(context != null) {
            info = new RoomListInfo();
            // 房间设置
            final JSONObject setting = context.optJSONObject("settings");
            if(setting != null) {
                // The flags are true only for the integer 1; 0, 2 or a missing key all give false.
                // The refresh rate falls back to 5 when "refreshRoomListFreq" is absent, so
                // {"gMute":1} gives mute true, invite false and rate 5.
                info.setGMute(setting.optInt("gMute", 0) == 1);
                info.setCanInvited(setting.optInt("gAllowToBeInvitedByStranger", 0) == 1);
                info.setRefreshRoomListRate(setting.optInt("refreshRoomListFreq", 5));
            }
            // 模板信息
            ShareTemplate template = null;
            // If "shareModel" is missing, template stays null and private rooms get no default
            // template below.
            final JSONObject share = context.optJSONObject("shareModel");
            if(share != null) {
                template = IMUtil.parseShareTemplate(share);
                info.setShareTemplate(template);
            }
            // 公共房间列表
            final JSONArray publicRooms = context.optJSONArray("publicRooms");
            if(publicRooms != null) {
                ArrayList<IRoomSnapshot> list = new ArrayList<>();
                for(int i = 0; i < publicRooms.length(); i++) {
                    // optJSONObject returns null for non-object entries, and the parser receives
                    // that null. Any null snapshot is left out of the list.
                    IRoomSnapshot room = IMUtil.parseHttpSnapshotRoom(publicRooms.optJSONObject(i));
                    if(room != null) {
                        list.add(room);
                    }
                }
                info.setPublicRooms(list);
            }
            // 私有房间列表
            final JSONArray rooms = context.optJSONArray("roomList");
            if(rooms != null) {
                ArrayList<IRoomSnapshot> list = new ArrayList<>();
                for(int i = 0; i < rooms.length(); i++) {
                    IRoomSnapshot room = IMUtil.parseHttpSnapshotRoom(rooms.optJSONObject(i));
                    // Only a missing template is filled; a room's own template is kept. This is
                    // checked before the null-room skip, so the null test on room is required
                    // here.
                    if(template != null && room != null && room.getShareTemplate() == null) {
                        // 补充默认模板信息
                        room.setShareTemplate(template);
                    }
                    if(room != null) {
                        list.add(room);
                    }
                }
                // An empty "roomList" still sets an empty list; only a missing array leaves it
                // unset.
                info.setPrivateRooms(list);
            }
        }
        mCallback.onHttpPrivateRoomListResp(result, info);
    }
}
