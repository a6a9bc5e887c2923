package net.fennora.sytaren.common.httpapi;

/**
 * Turns a server errno and message into the text shown to the user; an empty answer keeps the
 * server's message.
 */
public interface MessageConvert {
    /**
     * Return empty to keep the server's message.
     */
    String convertMessage(int errno, String message);
}
