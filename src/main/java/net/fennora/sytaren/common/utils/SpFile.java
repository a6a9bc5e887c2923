package net.fennora.sytaren.common.utils;

import android.content.SharedPreferences;

/**
 * The typed put shared by the preference files of SpMusicUtil, HolderSPUtils and SpOtaUtil.
 */
final class SpFile {
    private SpFile() {
    }

    /**
     * Stores the value with the type it has (String, Integer, Boolean, Float, Long); any other
     * object is stored as its toString(), null as "". A null file (no context) stores nothing.
     */
    static void put(SharedPreferences sp, String key, Object object) {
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
}
