package net.fennora.sytaren.speech.txz.tmp;

import org.json.JSONObject;

/**
 * An app (or built-in page) found for "open ...": "name" and "pkg".
 */
public class ITmpDataAppItem {
    private final JSONObject json;

    /**
     * Keeps the given JSONObject itself, so later changes to it show through getJson.
     */
    public ITmpDataAppItem(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
