/*
 * formatData stores the action and builds data as a JSON object with two keys: device_sn from sn
 * and model_id from key.
 */
package net.fennora.sytaren.common.httpapi.request;

import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GaoDeKeyBindingInfoRequest extends BaseRequest {
    private String action;
    private JSONObject data;

    public void formatData(String action, String sn, String key) {
        this.action = action;
        JSONObject object = new JSONObject();
        try {
            object.put("device_sn", sn);
            object.put("model_id", key);

            // Assigned only when both puts succeed; on failure the exception is logged and data
            // keeps its earlier value.
            data = object;
        } catch (JSONException e) {
            L.e("GaoDeBindingInfoRequest", e);
        }
    }
}
