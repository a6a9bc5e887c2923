/*
 * Static helpers for null-tolerant equality, null-to-empty string conversion, converting long and
 * int arrays between primitive and boxed forms, and a compare that puts nulls first. The private
 * constructor throws, so the class is never instantiated.
 */
package net.fennora.sytaren.hud.protocol.utils;

public class ObjectUtils {
    private ObjectUtils() {
        throw new AssertionError();
    }

    public static boolean isEquals(Object first, Object second) {
        // The identity check covers two nulls; after it, a null first argument yields false.
        return first == second || first != null && first.equals(second);
    }

    public static String nullStrToEmpty(Object value) {
        return (value != null) ? (value instanceof String ? (String) value : value.toString()) : "";
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] result = new Long[source.length];
        for (int i = 0; i < source.length; ++i) {
            result[i] = source[i];
        }
        return result;
    }

    public static long[] transformLongArray(Long[] source) {
        long[] result = new long[source.length];
        for (int i = 0; i < source.length; ++i) {
            // Unboxing a null element throws NullPointerException, and the same holds in the int
            // version.
            result[i] = source[i];
        }
        return result;
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] result = new Integer[source.length];
        for (int i = 0; i < source.length; ++i) {
            result[i] = source[i];
        }
        return result;
    }

    public static int[] transformIntArray(Integer[] source) {
        int[] result = new int[source.length];
        for (int i = 0; i < source.length; ++i) {
            result[i] = source[i];
        }
        return result;
    }

    public static <V> int compare(V first, V second) {
        // Nulls sort before values: compare(null, "a") is -1, compare("a", null) is 1, and two
        // nulls give 0. A non-null first argument must be Comparable or the cast throws
        // ClassCastException.
        return first == null ? (second == null ? 0 : -1) : (second == null ? 1 : ((Comparable) first).compareTo(second));
    }
}
