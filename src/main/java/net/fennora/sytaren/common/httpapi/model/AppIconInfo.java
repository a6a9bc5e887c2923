package net.fennora.sytaren.common.httpapi.model;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import org.json.JSONObject;

/**
 * Body of the app icon request; data is written as the JSON object it holds.
 */
public class AppIconInfo {
    public String action;
    /**
     * Without the adapter, Gson would write the internal fields of JSONObject instead of its JSON.
     */
    @JsonAdapter(JSONObjectAdapter.class)
    public JSONObject data;

    /**
     * Writes an org.json object as its own JSON, not as Gson's view of its fields.
     */
    public static class JSONObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // jsonValue writes the text as raw JSON, so the object is embedded unquoted.
                out.jsonValue(value.toString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            try {
                // Reads into a Gson tree first, then reparses that text with org.json.
                return new JSONObject(JsonParser.parseReader(in).toString());
            } catch (org.json.JSONException e) {
                // Parse failures surface as IOException, the only checked exception read may
                // throw.
                throw new IOException(e);
            }
        }
    }
}
