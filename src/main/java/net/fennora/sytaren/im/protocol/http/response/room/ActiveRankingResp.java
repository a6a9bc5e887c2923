package net.fennora.sytaren.im.protocol.http.response.room;

import java.util.List;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.UserListInfo;
import net.fennora.sytaren.im.bean.UserSearchInfo;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.protocol.http.response.ProtocolParse;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of room/activeRanking: the most active members ("users").
 */
public class ActiveRankingResp extends HttpResponse {
    /**
     * The request's room, echoed in both callbacks so the caller can match the reply to it.
     */
    private String roomId;
    private boolean hideAbroad;

    public ActiveRankingResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setHideAbroad(boolean hideAbroad) {
        this.hideAbroad = hideAbroad;
    }

    @Override
    protected void onError(IResult result) {
        // On error the list info is null rather than empty.
        mCallback.onHttpRoomActiveRankingResp(result, roomId, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Users are always parsed without detail and stored with struct 0. hideAbroad is whatever
        // was set before the request was sent.
        mCallback.onHttpRoomActiveRankingResp(result, roomId,
                new UserListInfo(ProtocolParse.users(context, "users", false, hideAbroad), 0, ProtocolParse.pagination(context)));
    }
}
