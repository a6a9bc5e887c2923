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

    public static void put(Context context, String key, Object object) {
        SpFile.put(sp(context), key, object);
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
