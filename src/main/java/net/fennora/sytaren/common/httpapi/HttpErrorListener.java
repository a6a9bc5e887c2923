package net.fennora.sytaren.common.httpapi;

/**
 * Told of each server answer with a non-zero errno (a subclass of HttpApiBase may supply one).
 */
public interface HttpErrorListener {
    /**
     * Gets errno and message as the server returned them, with the request url.
     */
    void onResponseError(String url, int errno, String message);
}
