package net.fennora.sytaren.http.interceptor.logging;

import android.util.Log;

/**
 * Logs request bodies before they are encoded.
 */
public class Printer {
    private static final String TAG = "HttpPrinter";

    /**
     * Static use only. Any instance creation throws.
     */
    protected Printer() {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes the body before it is encoded.
     */
    public static void printClearTextRequestBody(String body) {
        I.log(Log.DEBUG, TAG, "ClearText body: " + body, true);
    }
}
