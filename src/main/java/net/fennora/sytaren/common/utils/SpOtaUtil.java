package net.fennora.sytaren.common.utils;

import android.content.Context;

/**
 * Preferences of the OTA part (file infos and transfer logs), in their own file.
 */
public class SpOtaUtil {
    /**
     * A file of its own, so OTA keys can't clash with same-named keys in music_data or
     * holder_data.
     */
    private static final String FILE = "ota_data";

    private SpOtaUtil() {
    }

    public static void put(Context context, String key, Object object) {
        SpFile.put(context, FILE, key, object);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SpFile.getString(context, FILE, key, defaultValue);
    }
}
