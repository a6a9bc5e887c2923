package net.fennora.sytaren.common.control.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One phone-control-car action: on device did, property siid, action aiid (0x1000 read, 0x1001
 * set from the phone, 0x2000 pushed by the car) with its input values.
 * JSON: {"did","siid","aiid","in":[...]}.
 */
public class Action {
    private String did;
    private int siid;
    private int aiid;
    /**
     * Null until set; parseJson always sets a list, which may be empty.
     */
    private List<Object> in;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getSiid() {
        return siid;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public int getAiid() {
        return aiid;
    }

    public void setAiid(int aiid) {
        this.aiid = aiid;
    }

    public List<Object> getIn() {
        return in;
    }

    public void setIn(List<Object> in) {
        this.in = in;
    }

    /**
     * The action as sent to the car; "in" is left out when there are no values.
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("did", did);
            json.put("siid", siid);
            json.put("aiid", aiid);
            // A null or empty list leaves "in" out rather than sending an empty array.
            if (in != null && !in.isEmpty()) {
                JSONArray values = new JSONArray();
                for (Object value : in) {
                    values.put(value);
                }
                json.put("in", values);
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The action the car pushed, or null when did, siid or aiid is missing.
     */
    public static Action parseJson(JSONObject json) {
        // has() is also true for a JSON null value, and optString then gives "null".
        if (json == null || !json.has("did") || !json.has("siid") || !json.has("aiid")) {
            return null;
        }
        Action action = new Action();
        action.setDid(json.optString("did"));
        // A numeric string is coerced; any other value reads as 0.
        action.setSiid(json.optInt("siid"));
        action.setAiid(json.optInt("aiid"));
        JSONArray values = json.optJSONArray("in");
        // Always a list, empty when "in" is absent or not an array, so getIn() is not null after
        // parsing.
        List<Object> in = new ArrayList<>();
        if (values != null) {
            for (int i = 0; i < values.length(); i++) {
                // Elements stay as org.json types, such as numbers, strings, JSONObject or
                // JSONObject.NULL.
                in.add(values.opt(i));
            }
        }
        action.setIn(in);
        return action;
    }
}
