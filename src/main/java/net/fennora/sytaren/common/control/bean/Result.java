package net.fennora.sytaren.common.control.bean;

import org.json.JSONObject;

/**
 * The car's answer to an invoked action: {"did","siid","aiid","status","description"}.
 */
public class Result {
    private String did;
    private int siid;
    private int aiid;
    private int status;
    private String description;

    public String getDid() {
        return did;
    }

    public int getSiid() {
        return siid;
    }

    public int getAiid() {
        return aiid;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The result, or null when did or aiid is missing.
     */
    public static Result parseJson(JSONObject json) {
        // siid is not required; without it siid reads as 0.
        if (json == null || !json.has("did") || !json.has("aiid")) {
            return null;
        }
        Result result = new Result();
        result.did = json.optString("did");
        result.siid = json.optInt("siid");
        result.aiid = json.optInt("aiid");
        // A missing status reads as 0 and a missing description as an empty string.
        result.status = json.optInt("status");
        result.description = json.optString("description");
        return result;
    }
}
