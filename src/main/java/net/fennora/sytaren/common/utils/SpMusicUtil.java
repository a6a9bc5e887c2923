package net.fennora.sytaren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences of the music part (playing lists, positions, sources), kept in their own file
 * apart from SpUtil's "share_data"; older builds kept some of these keys there, which
 * LocalMusicController and CBMusicUtils move over.
 */
public class SpMusicUtil {
    private static final String FILE = "music_data";
    private static final String KEY_UNSUPPORTED_FILES = "SP_LOCAL_MUSIC_UNSUPPORTED_FILES";

    private SpMusicUtil() {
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

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defaultValue : sp.getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defaultValue : sp.getFloat(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Remembers a local file the player could not decode, so it is skipped from then on.
     */
    public static void addLocalMusicFileToUnsupportList(Context context, String path) {
        SharedPreferences sp = sp(context);
        if (sp == null || TextUtils.isEmpty(path)) {
            return;
        }
        Set<String> files = new HashSet<>(sp.getStringSet(KEY_UNSUPPORTED_FILES, new HashSet<>()));
        if (files.add(path)) {
            sp.edit().putStringSet(KEY_UNSUPPORTED_FILES, files).apply();
        }
    }

    /**
     * False only for a file earlier marked with addLocalMusicFileToUnsupportList.
     */
    public static boolean checkLocalMusicFormatIsSupport(Context context, String path) {
        SharedPreferences sp = sp(context);
        if (sp == null || TextUtils.isEmpty(path)) {
            return true;
        }
        return !sp.getStringSet(KEY_UNSUPPORTED_FILES, new HashSet<>()).contains(path);
    }
}
