package net.fennora.sytaren.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Numbers of type int: a JSON null or an empty or unparsable string is read as 0; numbers
 * sent as strings are parsed.
 */
public class IntTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }

    @Override
    public Integer read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        // A JSON null becomes 0 rather than null.
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        String text = reader.nextString();
        try {
            // Only whole numbers within int range parse. "1.5" and "3000000000" both throw and are
            // read as 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
