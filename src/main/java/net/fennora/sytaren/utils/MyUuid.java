package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once for this install and kept; the local databases key their rows by it.
 */
public class MyUuid {
    private static final String SP_NAME = "my_uuid";
    private static final String KEY = "uuid";
    private static String sUuid;

    public static synchronized String getUuid(Context context) {
        // Cached after the first call, so the preferences are read once per process; synchronized
        // so two first callers cannot make two ids.
        if (sUuid != null) return sUuid;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background; the cached value serves this process in the
            // meantime.
            sp.edit().putString(KEY, uuid).apply();
        }
        sUuid = uuid;
        return uuid;
    }
}
