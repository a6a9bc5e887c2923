package net.sytaren.baidumap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sytaren.baidumap.model.StoragePoiInfo;
import net.sytaren.baidumap.model.SuggestionNode;

/**
 * The places the rider chose, newest first, at most MAX_HISTORY, kept as JSON in the
 * "bd_poi_storage" preferences.
 */
public class StoragePoiManager {
    private static final StoragePoiManager INSTANCE = new StoragePoiManager();
    private static final String PREFS = "bd_poi_storage";
    private static final String KEY_HISTORY = "history";
    public static final int MAX_HISTORY = 20;
    private final Gson gson = new Gson();

    public static StoragePoiManager get() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // The application context is taken from the caller's context, so any context may be
        // passed.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * All methods share this lock, so the read-modify-write in addHistoryPoi cannot interleave
     * with another write.
     */
    public synchronized List<StoragePoiInfo> getHistoryPois(Context context) {
        String json = prefs(context).getString(KEY_HISTORY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<StoragePoiInfo> list = gson.fromJson(json, new TypeToken<List<StoragePoiInfo>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Puts the place first; an earlier entry of the same name is dropped. */
    public synchronized void addHistoryPoi(Context context, SuggestionNode node) {
        // A place without a name is not stored.
        if (node == null || node.name == null) {
            return;
        }
        List<StoragePoiInfo> list = getHistoryPois(context);
        // Walking backwards keeps the unchecked indexes in place while removing. Every earlier
        // entry of the same name is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (node.name.equals(list.get(i).getName())) {
                list.remove(i);
            }
        }
        list.add(0, new StoragePoiInfo(node));
        // With 20 entries, a new name makes 21 and the oldest is dropped. A repeated name just
        // moves to the front.
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        // apply updates the in-memory preferences at once, so the next getHistoryPois already sees
        // the new list.
        prefs(context).edit().putString(KEY_HISTORY, gson.toJson(list)).apply();
    }

    /** The place saved in an address slot (0 home, 1 company, ...), or null. */
    public synchronized StoragePoiInfo getAddress(Context context, int index) {
        // Any int works as a slot key; BdFlowManager uses 0 and 1.
        String json = prefs(context).getString("address_" + index, null);
        return json == null ? null : gson.fromJson(json, StoragePoiInfo.class);
    }

    public synchronized void setAddress(Context context, int index, SuggestionNode node) {
        if (node == null) {
            // A null node clears the slot, so getAddress returns null for it.
            prefs(context).edit().remove("address_" + index).apply();
        } else {
            prefs(context).edit().putString("address_" + index, gson.toJson(new StoragePoiInfo(node))).apply();
        }
    }

    public synchronized void clearHistory(Context context) {
        prefs(context).edit().remove(KEY_HISTORY).apply();
    }
}
