package com.calrorel.gkdnavi.utils;

import com.google.gson.Gson;

public class GsonUtils {

    /**
     * One shared instance serves every caller; Gson is thread-safe, so this needs no locking.
     */
    private static final Gson gson = new Gson();

    /**
     * JSON text of the object, or "" for null.
     */
    public static String object2String(Object object) {
        if (object == null) {
            return "";
        }
        return gson.toJson(object);
    }
}
