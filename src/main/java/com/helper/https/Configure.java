/*
 * Chainable options that HttpHelper reads directly: the log tag and log switch, and whether to
 * cache and with what limits.
 */
package com.helper.https;

public class Configure {
    String tag = "HttpHelper";

    boolean isShowLog = false;

    boolean isCache = false;

    /**
     * 10 MiB, handed to OkHttp's Cache as its size limit in bytes.
     */
    int maxSize = 1024 * 1024 * 10;

    /**
     * Equals 2,419,200, which is 28 days counted in seconds; it is passed to HttpCacheInterceptor.
     */
    int maxStale = 60 * 60 * 24 * 28;

    public Configure setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Configure setShowLog(boolean showLog) {
        isShowLog = showLog;
        return this;
    }

    public Configure setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    public Configure setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Configure setMaxStale(int maxStale) {
        this.maxStale = maxStale;
        return this;
    }
}
