/*
 * Serves as the logger for HttpLoggingInterceptor; it drops every message and ignores its
 * constructor argument.
 */
package app.city;

import okhttp3.logging.HttpLoggingInterceptor;

public class NoOpHttpLogger implements HttpLoggingInterceptor.Logger {
            public NoOpHttpLogger(HttpCallbacks httpCallbacks) {
            }

            @Override
            public void log(String message) {
            }
        }
