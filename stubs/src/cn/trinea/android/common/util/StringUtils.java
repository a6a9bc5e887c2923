// Stand-in for trinea-android-common (cn.trinea.android.common.util): string helpers.
package cn.trinea.android.common.util;

public final class StringUtils {
    private StringUtils() { }

    public static boolean isEmpty(CharSequence str) { return str == null || str.length() == 0; }

    public static boolean isBlank(String str) { return str == null || str.trim().length() == 0; }

    /** Keeps only letters (any script) and digits, dropping punctuation, symbols and spaces. */
    public static String screenSign(String str) {
        if (str == null) return null;
        StringBuilder out = new StringBuilder(str.length());
        str.codePoints().filter(Character::isLetterOrDigit).forEach(out::appendCodePoint);
        return out.toString();
    }

    private static boolean isWide(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /** Display length: a Chinese character counts 2, anything else 1. */
    public static int getTextLength(String str) {
        if (str == null) return 0;
        int length = 0;
        for (int i = 0; i < str.length(); i++) length += isWide(str.charAt(i)) ? 2 : 1;
        return length;
    }

    /** The longest start of str whose display length is at most that of len Chinese characters. */
    public static String subStringChineseLen(String str, int len) {
        if (str == null) return null;
        int limit = len * 2, length = 0, i = 0;
        for (; i < str.length(); i++) {
            int w = isWide(str.charAt(i)) ? 2 : 1;
            if (length + w > limit) break;
            length += w;
        }
        return str.substring(0, i);
    }
}
