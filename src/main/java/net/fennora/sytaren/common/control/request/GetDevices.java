package net.fennora.sytaren.common.control.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the car for the devices the phone may control: {"requestId","intent":"get-devices"}.
 */
public class GetDevices extends ControlRequest {

    public GetDevices(String requestId) {
        super(requestId);
    }

    @Override
    public String getIntent() {
        return "get-devices";
    }

    @Override
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // A null requestId removes the key, so the JSON then has only "intent".
            json.put("requestId", requestId);
            json.put("intent", getIntent());
            return json.toString();
        } catch (JSONException e) {
            // An empty string, not null, when building fails, so callers always get a string.
            return "";
        }
    }
}
