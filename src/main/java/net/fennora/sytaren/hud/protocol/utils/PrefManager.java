package net.fennora.sytaren.hud.protocol.utils;

import android.content.Context;

/** The HUD protocol's own preferences (the phone id it reports), kept in BleSpUtils' file. */
public class PrefManager {

    /**
     * Keys are limited to Pref.Key's constants. A key never written reads as Pref.DEFAULT_STRING.
     */
    public static String getString(Context context, @Pref.Key String key) {
        return BleSpUtils.getString(context, key, Pref.DEFAULT_STRING);
    }

    /**
     * Writes through BleSpUtils, the same store that getString reads.
     */
    public static void put(Context context, @Pref.Key String key, String value) {
        BleSpUtils.put(context, key, value);
    }
}
