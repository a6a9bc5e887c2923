// Stand-in for EasyHttp by hjq (com.hjq.http): the client, default server, handler, retries and
// common headers of all requests.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private IRequestServer server;
    private IRequestHandler handler;
    private int retryCount;
    private boolean logEnabled;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) { this.client = client; }

    public static EasyConfig with(OkHttpClient client) { return new EasyConfig(client); }

    public static EasyConfig getInstance() {
        if (instance == null) throw new IllegalStateException("EasyConfig.with(client)...into() has not been called");
        return instance;
    }

    public static boolean isInitialized() { return instance != null; }

    public EasyConfig setServer(IRequestServer server) { this.server = server; return this; }
    public EasyConfig setHandler(IRequestHandler handler) { this.handler = handler; return this; }
    public EasyConfig setRetryCount(int count) { retryCount = Math.max(0, count); return this; }
    public EasyConfig setLogEnabled(boolean enabled) { logEnabled = enabled; return this; }

    /** A null value leaves the header out. */
    public EasyConfig addHeader(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return this;
    }

    public void into() { instance = this; }

    public OkHttpClient getClient() { return client; }
    public IRequestServer getServer() { return server; }
    public IRequestHandler getHandler() { return handler; }
    public int getRetryCount() { return retryCount; }
    public boolean isLogEnabled() { return logEnabled; }
    public Map<String, String> getHeaders() { return headers; }
}
