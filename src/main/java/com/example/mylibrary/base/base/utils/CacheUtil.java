package com.example.mylibrary.base.base.utils;

import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * Keeps the library's small persistent state in MMKV (set up by AppUtil.initSdk): the last
 * connected recorder (its getdeviceattr answer plus the online flag) and the request token.
 */
public final class CacheUtil {

    private static final String KEY_RECORDER = "recorder_sdk_recorder";
    private static final String KEY_TOKEN = "recorder_sdk_token";

    private static volatile CacheUtil instance;

    private final Gson gson = new Gson();

    private CacheUtil() {
    }

    public static CacheUtil getInstance() {
        if (instance == null) {
            synchronized (CacheUtil.class) {
                if (instance == null) {
                    instance = new CacheUtil();
                }
            }
        }
        return instance;
    }

    private MMKV kv() {
        return MMKV.defaultMMKV();
    }

    /** The cached recorder, or null when none has been connected yet. */
    public GetdeviceattrApi.Bean getRecorder() {
        String json = kv().decodeString(KEY_RECORDER, null);
        return json == null ? null : gson.fromJson(json, GetdeviceattrApi.Bean.class);
    }

    public void setRecorder(GetdeviceattrApi.Bean recorder) {
        if (recorder == null) {
            kv().removeValueForKey(KEY_RECORDER);
        } else {
            kv().encode(KEY_RECORDER, gson.toJson(recorder));
        }
    }

    /** The token sent as a request header; null while none is stored. */
    public String getToken() {
        return kv().decodeString(KEY_TOKEN, null);
    }
}
