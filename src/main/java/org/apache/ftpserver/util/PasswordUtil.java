package org.apache.ftpserver.util;

/**
 * A utility to securely compare two Strings.
 */
public class PasswordUtil {
    /**
     * Compare two strings so that the running time is only dependent on
     * the number of loops.
     *
     * @param expected the first string to compare
     * @param actual the second string to compare; loops must not be smaller than its length
     * @param loops The number of iterations through loops for comparison
     * @return true if equal; false otherwise
     */
    public static boolean secureCompare(String expected, String actual, int loops) {
        // Every index below loops is taken modulo each length, so an empty expected or actual
        // string is read as a single NUL character once the length difference is recorded.
        if (loops < actual.length()) {
            throw new IllegalArgumentException("loops must be equal or greater than the password length");
        }
        // A length mismatch alone makes diff non-zero, so strings that repeat each other, such as
        // "ab" and "abab", still compare unequal.
        int diff = expected.length() ^ actual.length();
        expected = expected.isEmpty() ? "\0" : expected;
        actual = actual.isEmpty() ? "\0" : actual;
        // The loop count depends only on loops, not on where the first difference lies; for
        // example loops 8 against "abc" reads indices 0,1,2,0,1,2,0,1.
        for (int idx = 0; idx < loops; idx++) {
            diff |= expected.charAt(idx % expected.length()) ^ actual.charAt(idx % actual.length());
        }
        return diff == 0;
    }

    /**
     * Same comparison with the loop count fixed to actual's length, so running time follows the
     * supplied string and not the expected one.
     */
    public static boolean secureCompareFast(String expected, String actual) {
        int loops = actual.length();
        int diff = expected.length() ^ loops;
        for (int idx = 0; idx < loops; idx++) {
            diff |= expected.charAt(idx % expected.length()) ^ actual.charAt(idx % loops);
        }
        return diff == 0;
    }
}
