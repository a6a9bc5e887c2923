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
    /**
     * Holds a set of file paths, compared as exact strings.
     */
    private static final String KEY_UNSUPPORTED_FILES = "SP_LOCAL_MUSIC_UNSUPPORTED_FILES";

    private SpMusicUtil() {
    }

    public static void put(Context context, String key, Object object) {
        SpFile.put(context, FILE, key, object);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SpFile.getString(context, FILE, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SpFile.getInt(context, FILE, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return SpFile.getLong(context, FILE, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SpFile.getBoolean(context, FILE, key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return SpFile.getFloat(context, FILE, key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SpFile.remove(context, FILE, key);
    }

    /**
     * Remembers a local file the player could not decode, so it is skipped from then on.
     */
    public static void addLocalMusicFileToUnsupportList(Context context, String path) {
        SharedPreferences sp = SpFile.sp(context, FILE);
        if (sp == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Copied, because the set that getStringSet returns must not be changed in place; edits to
        // it are not reliably saved.
        Set<String> files = new HashSet<>(sp.getStringSet(KEY_UNSUPPORTED_FILES, new HashSet<>()));
        // Writes only when the path is new, so repeated failures of one file cause no further
        // writes.
        if (files.add(path)) {
            sp.edit().putStringSet(KEY_UNSUPPORTED_FILES, files).apply();
        }
    }

    /**
     * False only for a file earlier marked with addLocalMusicFileToUnsupportList.
     */
    public static boolean checkLocalMusicFormatIsSupport(Context context, String path) {
        SharedPreferences sp = SpFile.sp(context, FILE);
        // No context or an empty path counts as supported, so playback is not blocked when the
        // check can't be made.
        if (sp == null || TextUtils.isEmpty(path)) {
            return true;
        }
        // Exact path match: the same file reached through another path string is not found.
        return !sp.getStringSet(KEY_UNSUPPORTED_FILES, new HashSet<>()).contains(path);
    }
}
