package net.fennora.sytaren.im.protocol.http.response.user_setting;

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
 * Reply of the global mute setting; the value sent is handed back.
 */
public class GMuteResp extends HttpResponse {
    /**
     * Holds the requested setting, not the server's; false until setGMute is called.
     */
    private boolean gMute;

    public GMuteResp(HttpResponseCallback callback) {
        super(callback);
    }

    /** The value as sent: "1" on, anything else off. */
    public void setGMute(String gMute) {
        // Only the exact string "1" is on. A null argument is off and does not throw.
        this.gMute = "1".equals(gMute);
    }

    @Override
    protected void onError(IResult result) {
        // On failure the handler gets the value that was asked for, so result must be checked
        // first.
        mCallback.onHttpUserSettingGMuteResp(result, gMute);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpUserSettingGMuteResp(result, gMute);
    }
}
