package net.fennora.sytaren.speech.txz.tmp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POI as the engine passes it: its JSON (title, lat, lng, ...) and the location read from it.
 */
public class ITmpDataPoi {
    private final JSONObject json;

    public ITmpDataPoi(JSONObject json) {
        this.json = json;
    }

    /**
     * A POI holding a copy of the given JSON, so later changes to the source do not reach it.
     */
    public static ITmpDataPoi createCopyJson(JSONObject source) {
        // A null source gives a POI with null JSON, and its getLocation is then null.
        JSONObject copy = null;
        if (source != null) {
            try {
                copy = new JSONObject(source.toString());
            } catch (JSONException e) {
                // On a parse error the copy falls back to an empty object, so getLocation returns
                // null, not the source's place.
                copy = new JSONObject();
            }
        }
        return new ITmpDataPoi(copy);
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * The location from the "lat"/"lng" fields, or null when the JSON has none.
     */
    public ITmpDataLocation getLocation() {
        if (json == null || !json.has("lat") || !json.has("lng")) {
            return null;
        }
        // A POI carries no altitude, direction, speed or accuracy, so these are zero. A lat or lng
        // that is present but not a number gives NaN.
        return new ITmpDataLocation(json.optDouble("lng"), json.optDouble("lat"), 0.0, 0f, 0f, 0f);
    }

    @Override
    public String toString() {
        return "ITmpDataPoi{" + json + '}';
    }
}
