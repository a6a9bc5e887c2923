package org.slf4j.impl;

/**
 * The text form of SLF4J's "{}" formatting, as CBLogger writes it to L.
 */
final class MessageFormatter {
    private MessageFormatter() {
    }

    static String arrayFormat(String pattern, Object[] args) {
        // Only the formatted text is returned; any throwable SLF4J finds among the args is not.
        return org.slf4j.helpers.MessageFormatter.arrayFormat(pattern, args).getMessage();
    }
}
