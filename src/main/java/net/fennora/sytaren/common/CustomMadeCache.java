/*
 * Saves and reads JSON strings in shared preferences through SpUtil, under per-user keys
 * "userPayFunction_<user>" and per-product keys "customMade_<product>" built with String.format.
 */
package net.fennora.sytaren.common;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class CustomMadeCache {

    void putUserPayFunction(String user, String json) {
        try {
            // Null or empty JSON leaves any earlier value in place. A null user formats as "null"
            // inside the key.
            if (json == null || json.length() <= 0) {
                return;
            }

            SpUtil.put(MainApplication.getInstance(), String.format("userPayFunction_%s", user), json);
        } catch (Exception e) {
            // Any exception from the write is logged and swallowed, so callers never see a
            // failure.
            L.e("CustomMadeCache", e);
        }

    }

    String getUserPayFunction(String user) {
        return SpUtil.getString(MainApplication.getInstance(), String.format("userPayFunction_%s", user), "");
    }

    String getCustomMade(String product) {
        return SpUtil.getString(MainApplication.getInstance(), String.format("customMade_%s", product), "");
    }
}
