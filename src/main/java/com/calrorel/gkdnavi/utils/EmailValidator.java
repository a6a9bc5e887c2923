package com.calrorel.gkdnavi.utils;

import java.util.regex.Pattern;

/**
 * Checks the contact a problem report gives: an e-mail address or a phone number.
 */
public final class EmailValidator {
    /**
     * The top-level part must have at least two letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 6 to 15 digits, optionally with a leading + and spaces or dashes between groups */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 -]{4,18}[0-9]$");

    private EmailValidator() {
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValidPhone(String text) {
        if (text == null || !PHONE.matcher(text.trim()).matches()) {
            return false;
        }
        // Counts digits only, because the pattern allows 6 to 20 characters including separators:
        // "+1 234-567" has 7 digits.
        int digits = text.replaceAll("[^0-9]", "").length();
        return digits >= 6 && digits <= 15;
    }
}
