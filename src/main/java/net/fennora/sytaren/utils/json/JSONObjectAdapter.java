/*
 * Gson TypeAdapter that converts between Gson's streaming JSON and org.json JSONObject values.
 * write hands the object's own text straight to the writer. read walks the token stream, with
 * readObject and readArray calling each other for every nested object or array, so a tree of any
 * depth becomes matching JSONObject and JSONArray instances. A top-level JSON null maps to Java
 * null in both directions.
 */
package net.fennora.sytaren.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectAdapter extends TypeAdapter<JSONObject> {
    @Override
    public void write(JsonWriter writer, JSONObject value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        try {
            // jsonValue inserts the string as raw JSON, so the object is emitted as it serializes
            // itself rather than walked field by field; an exception is printed and nothing is
            // written for this value.
            writer.jsonValue(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject read(JsonReader reader) throws IOException {
        // The null token has to be consumed with nextNull, otherwise the reader would stay
        // positioned on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            return readObject(reader);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject readObject(JsonReader reader) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        reader.beginObject();
        // key holds the most recent member name, and each value token that follows is stored under
        // it; inside an object, JsonReader always yields a NAME before its value.
        String key = null;
        while (reader.hasNext()) {
            JsonToken token = reader.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    jsonObject.put(key, readArray(reader));
                    break;
                case END_ARRAY:
                    reader.endArray();
                    break;
                case BEGIN_OBJECT:
                    jsonObject.put(key, readObject(reader));
                    break;
                case END_OBJECT:
                    reader.endObject();
                    return jsonObject;
                case NAME:
                    key = reader.nextName();
                    break;
                case STRING:
                    jsonObject.put(key, reader.nextString());
                    break;
                case NUMBER:
                    // Every number is read as a double, so {"n":5} yields a JSONObject whose n is
                    // 5.0, not the integer 5.
                    jsonObject.put(key, reader.nextDouble());
                    break;
                case BOOLEAN:
                    jsonObject.put(key, reader.nextBoolean());
                    break;
                case NULL:
                    reader.nextNull();
                    // org.json treats a put with a null value as removing that name, so a JSON
                    // null member is absent from the result.
                    jsonObject.put(key, null);
                    break;
            }
        }
        // Reached when hasNext turns false, meaning the next token closes the object.
        reader.endObject();
        return jsonObject;
    }

    private JSONArray readArray(JsonReader reader) throws IOException, JSONException {
        JSONArray jsonArray = new JSONArray();
        reader.beginArray();
        while (reader.hasNext()) {
            JsonToken token = reader.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    jsonArray.put(readArray(reader));
                    break;
                case END_ARRAY:
                    reader.endArray();
                    break;
                case BEGIN_OBJECT:
                    jsonArray.put(readObject(reader));
                    break;
                case END_OBJECT:
                    reader.endObject();
                    return jsonArray;
                case NAME:
                    reader.nextName();
                    break;
                case STRING:
                    // Elements are appended in stream order, so index i in the JSON becomes index
                    // i in the JSONArray.
                    jsonArray.put(reader.nextString());
                    break;
                case NUMBER:
                    jsonArray.put(reader.nextDouble());
                    break;
                case BOOLEAN:
                    jsonArray.put(reader.nextBoolean());
                    break;
                case NULL:
                    reader.nextNull();
                    jsonArray.put(null);
                    break;
            }
        }
        reader.endArray();
        return jsonArray;
    }
}
