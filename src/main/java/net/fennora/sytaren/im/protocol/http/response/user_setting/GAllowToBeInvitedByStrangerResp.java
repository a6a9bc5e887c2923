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
 * Reply of the "strangers may invite me" setting; the value sent is handed back.
 */
public class GAllowToBeInvitedByStrangerResp extends HttpResponse {
    /**
     * False until the setter is called, and reported back unchanged whatever the server answers.
     */
    private boolean gAllowToBeInvitedByStranger;

    public GAllowToBeInvitedByStrangerResp(HttpResponseCallback callback) {
        super(callback);
    }

    /** The value as sent: "1" on, anything else off. */
    public void setGAllowToBeInvitedByStranger(String gAllowToBeInvitedByStranger) {
        // Comparing from the literal side means null does not throw. "1" is on; "true", "0" or
        // null are all off.
        this.gAllowToBeInvitedByStranger = "1".equals(gAllowToBeInvitedByStranger);
    }

    @Override
    protected void onError(IResult result) {
        // Errors still carry the requested value, so the handler must check result before showing
        // it as the current setting.
        mCallback.onHttpUserSettingGAllowToBeInvitedByStrangerResp(result, gAllowToBeInvitedByStranger);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpUserSettingGAllowToBeInvitedByStrangerResp(result, gAllowToBeInvitedByStranger);
    }
}
