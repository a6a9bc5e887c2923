package com.jieli.running2.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain HTTP GETs to the dashcam's file server (port 8080), such as its media list files.
 */
public final class HttpManager {

    /**
     * One shared client, so connections and threads are reused. Connecting times out after 10 s
     * and reading after 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private HttpManager() {
    }

    /** Fetches the URL; the callback runs on OkHttp's thread. */
    public static void downloadFile(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        // The call is asynchronous. Network errors and timeouts go to callback.onFailure, not to
        // the caller.
        CLIENT.newCall(request).enqueue(callback);
    }
}
