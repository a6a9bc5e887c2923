package net.fennora.sytaren.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Numbers of type float: a JSON null or an empty or unparsable string is read as 0f; numbers
 * sent as strings are parsed.
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {
    @Override
    public void write(JsonWriter writer, Float value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }

    @Override
    public Float read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        // A JSON null becomes 0f rather than null.
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return 0f;
        }
        // nextString also returns a JSON number as its text, so numbers and numeric strings share
        // one path.
        String text = reader.nextString();
        try {
            // Surrounding blanks are trimmed. Example: " 2.5 " gives 2.5f, while "" gives 0f.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
