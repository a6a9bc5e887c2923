/*
 * Keeps an in-memory, process-wide response cache with a separate expiry time per key. mCache
 * holds the parsed object with its raw text, and mExpire holds the absolute expiry in milliseconds
 * under the same key. Every compound change locks mExpire so the two maps stay paired. Expired
 * entries are dropped lazily by get, in bulk by cleanExpireEntry, or by API name through
 * clearByApiName.
 */
package net.fennora.sytaren.common.httpapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.utils.L;

public class HttpCache {
    public static final String TAG = "HttpCache";
    /**
     * The instance is created eagerly when the class loads, and the constructor is private, so
     * getInstance always returns the same object.
     */
    private static HttpCache sInstance = new HttpCache();
    private final Map<String, CacheEntry> mCache = Collections.synchronizedMap(new HashMap<String, CacheEntry>());
    private final Map<String, Long> mExpire = Collections.synchronizedMap(new HashMap<String, Long>());


    public static HttpCache getInstance() {
        return sInstance;
    }



    private HttpCache() {
    }

    public void cleanExpireEntry() {
        // Keys are collected first and removed afterwards, because removing during the entrySet
        // loop would throw ConcurrentModificationException.
        List<String> list = new ArrayList<>();
        // Iterating a synchronizedMap view requires holding the map's own lock. This block also
        // keeps get and put from running in between.
        synchronized (mExpire) {
            for (Map.Entry<String, Long> oneEntry : mExpire.entrySet()) {
                if (System.currentTimeMillis() > oneEntry.getValue()) {
                    list.add(oneEntry.getKey());
                }
            }
            if (!list.isEmpty()) {
                for (String key : list) {
                    mExpire.remove(key);
                    mCache.remove(key);
                }
            }
            // This logs at error level whenever entries remain or were removed, not only on
            // failure.
            if (mExpire.size() != 0 || list.size() != 0) {
                L.e(TAG, "Clean , total:" + mExpire.size() + ",remove:" + list.size());
            }
        }
    }

    public CacheEntry get(HttpApiBase httpApi) {
        try {
            String httpCacheKey = httpApi.getHttpCacheKey();
            synchronized (mExpire) {
                if (mExpire.containsKey(httpCacheKey)) {
                    Long time = mExpire.get(httpCacheKey);
                    // Here an entry counts as expired once now reaches its time. For example, an
                    // entry put at T with a 60000 ms lifetime misses from T+60000 on.
                    if (time == null || System.currentTimeMillis() >= time) {
                        mCache.remove(httpCacheKey);
                        mExpire.remove(httpCacheKey);
                    } else {
                        L.e(TAG, "get response from cache:" + httpCacheKey);
                        return mCache.get(httpCacheKey);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    public void clearByApiName(HttpApiBase httpApi) {
        try {
            // The match depends on cache keys that begin with the API name followed by a newline.
            // The newline keeps "user" from matching keys of "userInfo".
            String apiNameKey = httpApi.getApiName() + "\n";
            List<String> list = new ArrayList<>();
            synchronized (mExpire) {
                for (String key : mExpire.keySet()) {
                    if (key.startsWith(apiNameKey)) {
                        list.add(key);
                    }
                }
                if (list.size() > 0) {
                    for (String key : list) {
                        mCache.remove(key);
                        mExpire.remove(key);
                        L.d(TAG, "remove:" + key);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }


    /**
     * Storing again under the same key replaces the entry and restarts its lifetime.
     */
    public void put(HttpApiBase httpApi, long liveTimeInMs, Object jsonObject, String rawString) {
        try {
            String httpCacheKey = httpApi.getHttpCacheKey();
            // An empty or null raw string, or a lifetime of zero or less, stores nothing. Such
            // responses are never cached.
            if (rawString != null && rawString.length() > 0 && liveTimeInMs > 0) {
                synchronized (mExpire) {
                    mCache.put(httpCacheKey, new CacheEntry(jsonObject, rawString));
                    mExpire.put(httpCacheKey, System.currentTimeMillis() + liveTimeInMs);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }

    }


    /**
     * Keeps the parsed result and its raw text together, so a cache hit can call the listener's
     * onSuccess with the same two values that a network response gives.
     */
    public static class CacheEntry {
        public Object JSonObject;
        public String RawString;


        public CacheEntry(Object _JSonObject, String _RawString) {
            JSonObject = _JSonObject;
            RawString = _RawString;
        }
    }
}
