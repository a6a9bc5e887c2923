package com.jieli.running2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Jieli module's shared preferences (saved Wi-Fi passwords, the current SSID, the chosen
 * stream resolution...).
 */
public final class PreferencesHelper {

    private static final String NAME = "jieli_running2";

    private PreferencesHelper() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // The application context is used, so a passed activity is not held. Every caller shares
        // the one file "jieli_running2".
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putStringValue(Context context, String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
