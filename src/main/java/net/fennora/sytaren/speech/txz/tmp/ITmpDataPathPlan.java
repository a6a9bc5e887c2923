package net.fennora.sytaren.speech.txz.tmp;

import org.json.JSONObject;

/**
 * One planned route offered to the engine ("routeId", "strategyText").
 */
public class ITmpDataPathPlan {
    private final JSONObject json;

    /**
     * Keeps the given JSONObject itself, so later changes to it show through getJson.
     */
    public ITmpDataPathPlan(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
