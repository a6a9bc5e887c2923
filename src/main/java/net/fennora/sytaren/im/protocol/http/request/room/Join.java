/*
 * Posts an empty body to room/join/{roomId} and copies the join type onto the JoinResp. Join
 * overrides onReady to call callback.onReadyJoinRoom, which post runs on the main thread before
 * the call is enqueued.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import android.os.RemoteException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.im.IReadyImActionCallback;
import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.JoinResp;

import org.json.JSONObject;

public class Join extends HttpRequest {
    private String roomId;

    public static final int JOIN_BY_DEFAULT = 0;
    public static final int JOIN_BY_HAND = 1; //手动匹配
    public static final int JOIN_BY_INPUT_ROOM_ID = 2; //输入房间号房间
    public static final int JOIN_BY_SECOND_SCREEN = 3;
    public static final int JOIN_BY_SECOND_SCREEN_VOICE = 4;

    /**
     * A member-less, source-only marker, so it restricts nothing; any int reaches joinType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JoinType {
    }

    private
    @JoinType
    int joinType = JOIN_BY_DEFAULT; //1:手动匹配,2:输入房间号房间

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Stored unchecked; only the JoinResp receives it, because the body is empty.
     */
    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/join/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        return null;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        JoinResp joinResp = (JoinResp) response;
        joinResp.setJoinType(joinType);
    }


    @Override
    protected void onReady(IReadyImActionCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onReadyJoinRoom();
        }
    }
}
