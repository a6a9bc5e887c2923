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
 * Reply of room/setDestination; location, name and district sent are handed back in that order.
 */
public class SetDestinationResp extends HttpResponse {
    /**
     * None of these four fields is read from the reply. They hold what was sent.
     */
    private String roomId;
    private String location;
    private String name;
    private String district;

    public SetDestinationResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    protected void onError(IResult result) {
        // The same values go back on error and success, so the caller must check the result before
        // applying them.
        mCallback.onHttpRoomSetDestinationResp(result, roomId, location, name, district);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // The body is ignored. The order roomId, location, name, district must match the
        // callback's parameters.
        mCallback.onHttpRoomSetDestinationResp(result, roomId, location, name, district);
    }
}
