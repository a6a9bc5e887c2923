package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the camera module (ssid, camera model and version, agreement state), kept in one
 * shared preferences file.
 */
public class SpUtils {

    public static final String SP_NAME = "config";

    public static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file to this app. All helpers share the one "config" file, so
        // keys must be unique across the module.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once through
        // getSp.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
