/*
 * Builds the request that sets a room's notice: it sends type and content to the room/setNotice
 * path for the given room, and fillResponse copies the room id, type and content into a
 * SetNoticeResp.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.SetNoticeResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置房间公告
 */
public class SetNotice extends HttpRequest {

    private String roomId;
    /**
     * No setter changes type, so every request built by this class sends type 1.
     */
    private int type = 1;
    private String content;

    @Override
    protected void fillResponse(HttpResponse response) {
        SetNoticeResp resp = (SetNoticeResp) response;
        resp.setRoomId(roomId);
        resp.setType(type);
        resp.setContent(content);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/setNotice/%s", roomId);
    }

    /**
     * Unlike the other room requests, content is not checked here, so an empty notice can be sent.
     */
    @Override
    protected JSONObject getRequestJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            // A null or empty content is sent as an empty string rather than left out, so null
            // content gives {"type":1,"content":""}.
            json.put("content", TextUtils.isEmpty(content) ? "" : content);
            return json;
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
