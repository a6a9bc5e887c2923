package com.calrorel.gkd.httputils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients: one shared client for server requests, and short-lived clients with their own
 * timeouts for camera commands.
 */
public final class OkhttpProvider {

    /**
     * volatile lets the double-checked lock publish the fully built client to other threads.
     */
    private static volatile OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkhttpProvider.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * A client for camera commands, sharing the pool of the common client. Timeouts are in
     * seconds.
     */
    public static OkHttpClient getCmdOkhttpClient(int connectTimeout, int readTimeout) {
        // newBuilder shares the common client's pool and dispatcher, so each call costs little.
        // The write timeout uses readTimeout. With retry off, a failed command is not sent again.
        return getOkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }
}
