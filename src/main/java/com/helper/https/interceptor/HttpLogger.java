package com.helper.https.interceptor;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes the lines of HttpLoggingInterceptor to logcat under the configured tag.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private final String tag;

    public HttpLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String message) {
        // Each line goes out at debug level under the tag passed to the constructor.
        Log.d(tag, message);
    }
}
