package net.fennora.sytaren.common.utils;

import android.content.Context;

/**
 * Preferences of the data holders (app grid order, page settings, versions), in their own file.
 */
public class HolderSPUtils {
    /**
     * Renaming the file leaves values saved earlier behind in the old file.
     */
    private static final String FILE = "holder_data";

    private HolderSPUtils() {
    }

    /**
     * Same type rules as SpFile.put. A null context stores nothing, and the getters then return
     * the default.
     */
    public static void put(Context context, String key, Object object) {
        SpFile.put(context, FILE, key, object);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SpFile.getString(context, FILE, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SpFile.getInt(context, FILE, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SpFile.getBoolean(context, FILE, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SpFile.remove(context, FILE, key);
    }
}
