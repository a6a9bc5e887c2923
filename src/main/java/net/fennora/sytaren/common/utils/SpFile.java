package net.fennora.sytaren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Put, get and remove on a named preference file, shared by SpMusicUtil, HolderSPUtils and SpOtaUtil.
 */
final class SpFile {
    private SpFile() {
    }

    static SharedPreferences sp(Context context, String file) {
        // A null context gives a null file. Every method below then stores nothing or returns the
        // given default.
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value with the type it has (String, Integer, Boolean, Float, Long); any other
     * object is stored as its toString(), null as "". A null file (no context) stores nothing.
     */
    static void put(Context context, String file, String key, Object object) {
        SharedPreferences sp = sp(context, file);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Only these boxed types keep their type. An int argument autoboxes to Integer, but a
        // Double has no branch and is stored as text, for example 1.5 as "1.5", so it can only be
        // read back with getString.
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
            // After a null is stored, getString returns "" instead of the default.
            editor.putString(key, "");
        } else {
            editor.putString(key, object.toString());
        }
        // apply writes to disk in the background; reads right after it already see the new value.
        editor.apply();
    }

    static String getString(Context context, String file, String key, String defaultValue) {
        SharedPreferences sp = sp(context, file);
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    static int getInt(Context context, String file, String key, int defaultValue) {
        SharedPreferences sp = sp(context, file);
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    static long getLong(Context context, String file, String key, long defaultValue) {
        SharedPreferences sp = sp(context, file);
        return sp == null ? defaultValue : sp.getLong(key, defaultValue);
    }

    static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        SharedPreferences sp = sp(context, file);
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    static float getFloat(Context context, String file, String key, float defaultValue) {
        SharedPreferences sp = sp(context, file);
        return sp == null ? defaultValue : sp.getFloat(key, defaultValue);
    }

    static void remove(Context context, String file, String key) {
        SharedPreferences sp = sp(context, file);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
