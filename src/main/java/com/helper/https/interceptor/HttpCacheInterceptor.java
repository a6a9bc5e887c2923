package com.helper.https.interceptor;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets requests use the OkHttp cache: a fresh network answer is kept in the cache, and when the
 * network fails the cached answer is used if it is at most maxStale seconds old.
 */
public class HttpCacheInterceptor implements Interceptor {
    private final int maxStale;

    public HttpCacheInterceptor(int maxStale) {
        this.maxStale = maxStale;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        } catch (IOException networkFailed) {
            Request cached = request.newBuilder()
                    .cacheControl(new CacheControl.Builder()
                            .onlyIfCached()
                            .maxStale(maxStale, java.util.concurrent.TimeUnit.SECONDS)
                            .build())
                    .build();
            Response response = chain.proceed(cached);
            // OkHttp answers 504 when only-if-cached finds nothing fresh enough. The original
            // network error is rethrown instead of that made-up answer.
            if (response.code() == 504) {
                response.close();
                throw networkFailed;
            }
            return response;
        }
    }
}
