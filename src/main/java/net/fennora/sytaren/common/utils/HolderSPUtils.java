package net.fennora.sytaren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the data holders (app grid order, page settings, versions), in their own file.
 */
public class HolderSPUtils {
    private static final String FILE = "holder_data";

    private HolderSPUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value with the type it has (String, Integer, Boolean, Float, Long); any other
     * object is stored as its toString(), null as "".
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = sp(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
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
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
