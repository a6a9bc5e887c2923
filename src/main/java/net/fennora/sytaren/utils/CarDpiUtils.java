/*
 * Maps a channel string to a DPI value read from the bundled asset ec_dpi.json. getDpiFromChannel
 * fills a static map from that asset on first use, reading it through geFileFromAssets, and then
 * answers lookups from the map, returning -1 for any channel not in it.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDpiUtils {
    /**
     * Maps each channel key to its nonzero DPI; only getDpiFromChannel fills it, and nothing
     * clears it.
     */
    private static final Map<String, Integer> dpiMap;

    static {
        dpiMap = new HashMap();
    }

    public static int getDpiFromChannel(String channel) {
        // An empty map triggers a load, so if the asset is missing or gives no usable entries the
        // read is repeated on every call.
        if (dpiMap.isEmpty()) {
            String text = geFileFromAssets(MainApplication.getInstance(), "ec_dpi.json");
            if (TextUtils.isEmpty(text)) {
                return -1;
            }
            try {
                JSONObject jsonObject = new JSONObject(text);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optInt returns 0 for a value that is not a number, so with {"a":160,"b":"x"}
                    // only a→160 is stored.
                    int dpi = jsonObject.optInt(key);
                    if (dpi != 0) {
                        dpiMap.put(key, dpi);
                    }
                }
                L.d("CarDpiUtils", "getDpiFromChannel: dpiMap=" + dpiMap.size());
            } catch (JSONException jsonException) {
                // A parse failure keeps whatever entries were stored before it, and the lookup
                // below still runs.
                L.e("CarDpiUtils", jsonException);
            }
        }
        Integer dpi = dpiMap.get(channel);
        if (dpi == null) {
            return -1;
        }
        return dpi;
    }

    public static String geFileFromAssets(Context context, String filePath) {
        // Returns null for a null context or an empty path, and also on a read failure below, so
        // callers must handle null.
        if (context == null || "".equals(filePath)) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(filePath));
            try {
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Line breaks are dropped and the lines are joined directly, which suits JSON
                    // but not text where line ends matter.
                    sb.append(line);
                }
            } finally {
                // Closing the outer reader also closes the asset stream beneath it.
                inputStreamReader.close();
            }
        } catch (IOException e) {
            L.e("CarDpiUtils", e);
            return null;
        }
        return sb.toString();
    }
}
