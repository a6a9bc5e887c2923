package net.fennora.sytaren.common.control.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice a property offers (e.g. a fan level): the key sent back to set it and its name.
 * JSON: {"key","name"}.
 */
public class ControlAbility {
    private int key;
    private String name;

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            // A null name removes the key, so the JSON then has only "key".
            json.put("name", name);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The choice, or null when it has no key.
     */
    public static ControlAbility parseJson(JSONObject json) {
        // Only key is required; a missing name reads as an empty string.
        if (json == null || !json.has("key")) {
            return null;
        }
        ControlAbility ability = new ControlAbility();
        // A numeric string is coerced; anything else gives 0.
        ability.key = json.optInt("key");
        ability.name = json.optString("name");
        return ability;
    }
}
