package net.fennora.sytaren.im.protocol.http.response.user_room_setting;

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
 * Reply of the room's location sharing setting; the value sent is handed back.
 */
public class LocationSharingResp extends HttpResponse {
    private String roomId;
    /**
     * False until setLocationSharing is called.
     */
    private boolean locationSharing;

    public LocationSharingResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The value as sent: "1" on, anything else off. */
    public void setLocationSharing(String locationSharing) {
        // Calling equals on the literal keeps a null argument from throwing. For example, null,
        // "0" and "true" all become false.
        this.locationSharing = "1".equals(locationSharing);
    }

    @Override
    protected void onError(IResult result) {
        // The failure path also reports the requested value; only result shows that it was not
        // applied.
        mCallback.onHttpUserRoomSettingLocationSharingResp(result, roomId, locationSharing);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // The reply body is not read; the value comes from the setter alone.
        mCallback.onHttpUserRoomSettingLocationSharingResp(result, roomId, locationSharing);
    }
}
