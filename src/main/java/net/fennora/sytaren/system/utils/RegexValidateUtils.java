package net.fennora.sytaren.system.utils;

import java.util.regex.Pattern;

/**
 * Checks the contact field of the feedback form (a mainland mobile number, an e-mail or a QQ
 * number) and car licence plates.
 */
public class RegexValidateUtils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 5 to 11 digits with no leading zero.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    /** Province character, city letter, then 5 characters (6 for new-energy plates). */
    private static final Pattern LICENSE = Pattern.compile(
            "^[\u4e00-\u9fa5][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9\u4e00-\u9fa5]$|^[\u4e00-\u9fa5][A-Z][DF][A-HJ-NP-Z0-9]{5}$|^[\u4e00-\u9fa5][A-Z][A-HJ-NP-Z0-9]{5}[DF]$");

    public static boolean checkCellphone(String text) {
        // Null gives false; the text is trimmed first, so surrounding spaces are allowed. The same
        // holds for every check below.
        return text != null && CELLPHONE.matcher(text.trim()).matches();
    }

    public static boolean checkEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean checkQQ(String text) {
        return text != null && QQ.matcher(text.trim()).matches();
    }

    public static boolean checkLicense(String text) {
        return text != null && LICENSE.matcher(text.trim()).matches();
    }
}
