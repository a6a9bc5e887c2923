package net.fennora.sytaren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the OTA part (file infos and transfer logs), in their own file.
 */
public class SpOtaUtil {
    private static final String FILE = "ota_data";

    private SpOtaUtil() {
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
}
