package net.fennora.sytaren.phone.utils;

/**
 * The keypad digit of a letter (standard phone keypad: abc 2, def 3, ghi 4, jkl 5, mno 6, pqrs 7,
 * tuv 8, wxyz 9), any case. Digits and other characters are returned as they are.
 */
public class T9Util {
    private static final String KEYS = "22233344455566677778889999";

    public static char getT9Number(char c) {
        char lower = Character.toLowerCase(c);
        if (lower >= 'a' && lower <= 'z') {
            // Look up by the offset from 'a'. For example, 's' is offset 18 and KEYS gives '7'.
            return KEYS.charAt(lower - 'a');
        }
        return c;
    }
}
