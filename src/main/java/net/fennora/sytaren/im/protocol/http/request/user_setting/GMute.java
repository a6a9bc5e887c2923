/*
 * Updates the user-wide mute setting, posting "1" or "0" to the fixed path userSetting/gMute. The
 * value comes from the boolean setter and is copied onto the GMuteResp.
 */
package net.fennora.sytaren.im.protocol.http.request.user_setting;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user_setting.GMuteResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GMute extends HttpRequest {
    private String gMute;

    @Override
    protected void fillResponse(HttpResponse response) {
        ((GMuteResp)response).setGMute(gMute);
    }

    @Override
    protected String getParams() {
        String params = String.format("userSetting/gMute");
        return params;
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // An empty string equals neither "0" nor "1", so this throws only when gMute is null or
        // empty, which means setGMute was never called.
        if(TextUtils.isEmpty(gMute) && !"0".equals(gMute) && !"1".equals(gMute)){
            throw new RequestParamsErrorException(
                    String.format("%s request error gMute:%s",getTag(),gMute));
        }
        JSONObject jsonObject = null;
        try {
            // Sent as a string; if put fails, the error is logged and null is returned.
            jsonObject = new JSONObject().put("gMute", gMute);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return jsonObject;
    }

    public void setGMute(boolean isMute){
        // true becomes "1", and false becomes "0".
        this.gMute = isMute ? "1" : "0";
    }

}
