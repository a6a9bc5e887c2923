package net.fennora.sytaren.music.xmly;

/**
 * Result of an open API call: the response body, or a failure code (-1001 no network, -1002 I/O,
 * -1003 other, -1004 server error, -1008 empty body) and its message. Called on a pool thread.
 */
public interface Callback {

    /**
     * This runs on a pool thread, so views must be touched only after posting to the main thread.
     */
    void success(String response);

    void failure(int code, String message);
}
