// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): an ordered set of request headers.
package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() { }

    public HttpHeaders(String key, String value) { put(key, value); }

    /** A null key or value is ignored, so a header is never sent as "null". */
    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }

    public String get(String key) { return headersMap.get(key); }

    public String remove(String key) { return headersMap.remove(key); }

    public boolean isEmpty() { return headersMap.isEmpty(); }

    public Map<String, String> toMap() { return new LinkedHashMap<>(headersMap); }

    @Override
    public String toString() { return headersMap.toString(); }
}
