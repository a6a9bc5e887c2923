/*
 * Converts one-based indices and copies prefixes of SEQUENCE; copyPrefix(3) gives {1, 2, 3}.
 */
package app.util;

public final class ArrayUtils {

    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8, 9 };

    public static int toZeroBased(int index) {
        if ( index == 0 ) {
            // Throwing null raises NullPointerException for 0.
            throw null;
        }
        return index - 1;
    }

    public static int[] copyPrefix(int length) {
        final int[] result = new int[length];
        System.arraycopy(SEQUENCE, 0, result, 0, length);
        return result;
    }

}
