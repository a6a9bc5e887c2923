package net.fennora.sytaren.common.debug;

import android.content.Context;
import android.content.SharedPreferences;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * The debug console's switches (DebugManager), kept in their own preferences file.
 */
public class PrefManager {
    private static final String NAME = "ec_debug_pref";

    private static SharedPreferences sp() {
        // Fetched on every call; Android caches the file by name. MainApplication must exist
        // before any use.
        return MainApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static float getFloat(String key, float def) {
        return sp().getFloat(key, def);
    }

    public static String getString(String key) {
        // Never null: a missing key gives "", and put(key, null) removes the key.
        return sp().getString(key, "");
    }

    public static void put(String key, boolean value) {
        // apply() writes to disk in the background; a read right after it already sees the new
        // value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
