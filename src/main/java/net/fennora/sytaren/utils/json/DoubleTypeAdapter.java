package net.fennora.sytaren.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Numbers of type double: a JSON null or an empty or unparsable string is read as 0d; numbers
 * sent as strings are parsed.
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter writer, Double value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }

    @Override
    public Double read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        // A JSON null becomes 0d rather than null, so a nullable Double field is never left null
        // by this adapter.
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return 0d;
        }
        // nextString also returns a JSON number as its text, so 12 and "12" are read the same way.
        String text = reader.nextString();
        try {
            // Surrounding blanks are trimmed. Example: " 3.5 " gives 3.5, while "" or "abc" fall
            // through to 0d.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
