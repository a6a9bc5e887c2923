/*
 * Updates the user-wide setting for being invited by strangers, posting "1" or "0" to the fixed
 * path userSetting/gAllowToBeInvitedByStranger. The value comes from the boolean setter, is sent
 * in the JSON body, and is copied onto the response.
 */
package net.fennora.sytaren.im.protocol.http.request.user_setting;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user_setting.GAllowToBeInvitedByStrangerResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GAllowToBeInvitedByStranger extends HttpRequest {
    private String gAllowToBeInvitedByStranger;

    @Override
    protected void fillResponse(HttpResponse response) {
        ((GAllowToBeInvitedByStrangerResp)response).setGAllowToBeInvitedByStranger(gAllowToBeInvitedByStranger);
    }

    @Override
    protected String getParams() {
        // String.format with no arguments just returns the fixed path.
        String params = String.format("userSetting/gAllowToBeInvitedByStranger");
        return params;
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // An empty string equals neither "0" nor "1", so this throws only for a null or empty
        // value, which happens only when the setter was never called.
        if(TextUtils.isEmpty(gAllowToBeInvitedByStranger) && !"0".equals(gAllowToBeInvitedByStranger) && !"1".equals(gAllowToBeInvitedByStranger)){
            throw new RequestParamsErrorException(
                    String.format("%s request error gAllowToBeInvitedByStranger:%s",getTag(),gAllowToBeInvitedByStranger));
        }
        JSONObject jsonObject = null;
        try {
            // Sent as the string "1" or "0"; if put fails, the error is logged and null is
            // returned.
            jsonObject = new JSONObject().put("gAllowToBeInvitedByStranger", gAllowToBeInvitedByStranger);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return jsonObject;
    }

    public void setGAllowToBeInvitedByStranger(boolean isStranger){
        // true becomes "1", and false becomes "0".
        this.gAllowToBeInvitedByStranger = isStranger ? "1" : "0";
    }
}
