package net.fennora.sytaren.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * One shared Gson for the module. A null or blank string parses to null (Gson's own rule);
 * malformed JSON throws JsonSyntaxException, which callers catch where they expect it.
 */
public class GsonUtils {
    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        // Builds List<clazz> at runtime, so elements come back as clazz rather than as maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Parses a JSON array without an element class: strings stay strings, numbers become
     * doubles and objects become maps.
     */
    public static <T> List<T> parseArray(String json) {
        // T is erased here, so Gson sees List<Object> and the element types come from the JSON
        // alone.
        return GSON.fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }

    public static Map<String, Object> parseMap(String json) {
        // Numbers come back as doubles and nested objects as maps.
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * A null or empty string gives an empty array.
     */
    public static JsonArray parseStringAsJsonArray(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        // JSON that parses but is not an array throws IllegalStateException.
        return JsonParser.parseString(json).getAsJsonArray();
    }
}
