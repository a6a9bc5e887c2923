/*
 * Wraps one private SharedPreferences file for storing and reading simple values by key. put picks
 * the typed setter from the runtime type of the value and commits synchronously. Each getter falls
 * back when the context is null. A value must be read back with the getter that matches the type
 * it was stored as, because SharedPreferences throws ClassCastException on a type mismatch.
 */
package net.fennora.sytaren.hud.protocol.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

/**
 * Ble 缓存
 */
public class BleSpUtils {
    private static final String FILE_NAME = "ble_cache";
    private static final String TAG = "BleSpUtils";

    public static final String SP_CACHE_BLE_DEVICE_PROTOCOL = "sp_cache_ble_device_protocol";

    /**
     * Returns null for a null context; every caller checks for that before use.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) return null;
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        if (context == null) return null;
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    private static final Pattern playing_key_pattern = Pattern.compile("\\d+");

    /**
     * A key made only of digits is refused with an AssertionError before anything is written.
     */
    public static void put(Context context, String key, Object object) {
        if (playing_key_pattern.matcher(key).matches()) {
            throw new AssertionError("key must not integer value!");
        }
        SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        if (editor == null) return;
        // Only String, Integer, Boolean, Float and Long get typed setters. Any other type, such as
        // Double, is stored through toString and must be read back with getString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, object.toString());
        }
        // commit writes before returning, and its success flag is ignored here.
        editor.commit();
    }

    /**
     * Unlike the other getters, a null context yields an empty string rather than defaultObject. A
     * null default for a missing key is also turned into an empty string.
     */
    public static String getString(Context context, String key, String defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            String str = sharedPreferences.getString(key, defaultObject);
            return (str != null) ? str : "";
        }
        return "";
    }

    public static int getInt(Context context, String key, int defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, defaultObject);
        }
        return defaultObject;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defaultObject);
        }
        return defaultObject;
    }

    public static float getFloat(Context context, String key, float defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getFloat(key, defaultObject);
        }
        return defaultObject;
    }

    public static long getLong(Context context, String key, long defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, defaultObject);
        }
        return defaultObject;
    }

}
