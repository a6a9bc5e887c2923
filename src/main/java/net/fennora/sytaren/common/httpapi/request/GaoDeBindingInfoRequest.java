/*
 * Request whose formatData sets the action name and builds a JSON object of device and user
 * fields, with "platform" always set to "gaode".
 */
package net.fennora.sytaren.common.httpapi.request;

import android.text.TextUtils;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GaoDeBindingInfoRequest extends BaseRequest {
    private String action_name;
    private JSONObject data;

    public void formatData(String actionName, String sn, String deviceId, String key, String userId, String userName, String deviceRemark) {
        action_name = actionName;
        JSONObject object = new JSONObject();
        try {
            object.put("sae_model_id", key);
            object.put("hardware_id", sn);
            object.put("mobile_id", deviceId);
            object.put("mobile_name", deviceRemark);
            object.put("user_id", userId);
            // nick_name is added only when userName is non-null and non-empty; every other key is
            // put unconditionally.
            if (!TextUtils.isEmpty(userName)) {
                object.put("nick_name",userName);
            }
            object.put("platform", "gaode");

            // data is assigned only after every put succeeds. On a JSONException it keeps its
            // earlier value, while action_name has already been updated.
            data = object;
        } catch (JSONException e) {
            L.e("GaoDeBindingInfoRequest", e);
        }
    }
}
