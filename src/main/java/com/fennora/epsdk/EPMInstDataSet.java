package com.fennora.epsdk;

import java.util.EnumMap;
import java.util.Map;

/**
 * The latest instrument data, kept by the MI service as it arrives; items never received read as 0
 * or "".
 */
public final class EPMInstDataSet {

    /**
     * Written by the MI thread and read from callers' threads, so every access holds the class
     * lock.
     */
    private static final Map<EPMInstDataEnum, Object> VALUES = new EnumMap<>(EPMInstDataEnum.class);

    private EPMInstDataSet() {
    }

    static synchronized void put(EPMInstDataEnum item, Object value) {
        VALUES.put(item, value);
    }

    static synchronized void clear() {
        // Called when the MI service stops, so every getter falls back to 0 or "".
        VALUES.clear();
    }

    public static synchronized int getInt(EPMInstDataEnum item) {
        Object v = VALUES.get(item);
        // A decimal is truncated, so 42.7 reads as 42; a text value reads as 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public static synchronized long getLong(EPMInstDataEnum item) {
        Object v = VALUES.get(item);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public static synchronized double getDouble(EPMInstDataEnum item) {
        Object v = VALUES.get(item);
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    public static synchronized String getString(EPMInstDataEnum item) {
        Object v = VALUES.get(item);
        // A number comes back as its text, so 42 gives "42".
        return v == null ? "" : String.valueOf(v);
    }
}
