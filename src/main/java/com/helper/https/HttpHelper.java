/*
 * Base for per-API HTTP clients: a subclass supplies a base URL, an optional Configure and
 * request, response and error hooks, and getService returns a Retrofit proxy for a service
 * interface. The Retrofit and its OkHttpClient are built lazily on the first getService call and
 * reused afterwards, with Gson conversion and RxJava2 call adapters. applySchedulers is meant to
 * be composed onto the returned Observables, so work runs on an IO thread, results arrive on the
 * main thread and errors are rewrapped.
 */
package com.helper.https;

import android.util.Log;

import com.helper.https.converter.gson.GsonConverterFactory;
import com.helper.https.exception.HttpExceptionHandler;
import com.helper.https.interceptor.HttpCacheInterceptor;
import com.helper.https.interceptor.HttpLogger;
import com.helper.utils.FileUtils;
import com.helper.utils.PathUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class HttpHelper {
    private String mBaseUrl; //request base url

    private File mCacheDir; //request cache dir

    private Configure configure;

    // 如果域名不同,需要重新构造Retrofit，所以使用Map形式（域名，Retrofit）对应关系
    private HashMap<String, Retrofit> retrofitHashMap = new HashMap<>();

    protected HttpHelper(String baseUrl) {
        this(baseUrl, new Configure());
    }

    protected HttpHelper(String baseUrl, Configure configure) {
        mBaseUrl = baseUrl;
        this.configure = configure;
        // Each subclass gets its own cache directory named after its simple class name under the
        // app's external cache path, so different helper classes keep separate caches.
        mCacheDir = new File(PathUtils.getExternalAppCachePath() + "/HttpHelper/" + this.getClass().getSimpleName());
        // If the directory cannot be created, only the log line is skipped; construction
        // continues.
        if (FileUtils.createOrExistsDir(mCacheDir)) {
            Log.d("HttpHelper", "mCacheDir is " + mCacheDir.getPath());
        }
    }

    //获取服务
    public <T> T getService(Class<T> cls) {
        return getRetrofit(cls).create(cls);
    }

    //获取Retrofit
    private Retrofit getRetrofit(Class cls) {
        // Key is the base URL only, so all service interfaces share one Retrofit and OkHttpClient,
        // and with them one Cache on the directory.
        String domain = mBaseUrl;
        // A cache hit returns the stored instance; the client below is built only on a miss.
        if (retrofitHashMap.get(domain) != null) {
            return retrofitHashMap.get(domain);
        }
        Retrofit.Builder builder = new Retrofit.Builder();

        //设置解析器
        builder.addConverterFactory(GsonConverterFactory.create());
        //设置RxJava
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        //设置BASE URL
        builder.baseUrl(mBaseUrl);

        //设置client
        builder.client(getOkHttpClient());

        Retrofit retrofit = builder.build();
        retrofitHashMap.put(domain, retrofit);
        return retrofit;
    }

    //获取okHttpClient
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With caching on, the same interceptor is registered both as a network interceptor and as
        // an application interceptor, so it sees responses coming from the server and also
        // requests before OkHttp's cache is consulted.
        if (configure.isCache) {
            Cache cache = new Cache(mCacheDir, configure.maxSize);
            HttpCacheInterceptor baseInterceptor = new HttpCacheInterceptor(configure.maxStale);
            builder.addNetworkInterceptor(baseInterceptor);
            builder.addInterceptor(baseInterceptor);
            builder.cache(cache);
        }

        //set requestInterceptor
        Interceptor requestInterceptor = getRequestInterceptor();
        if (requestInterceptor != null) {
            builder.addInterceptor(requestInterceptor);
        }

        //set responseInterceptor
        Interceptor responseInterceptor = getResponseInterceptor();
        if (responseInterceptor != null) {
            builder.addInterceptor(responseInterceptor);
        }

        // Logging is added last among the application interceptors, so at BODY level it records
        // the request after the earlier interceptors have changed it, headers and bodies included.
        if (configure.isShowLog) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger(configure.tag));
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        return builder.build();
    }

    //get request Interceptor
    protected abstract Interceptor getRequestInterceptor();

    //get response Interceptor
    protected abstract Interceptor getResponseInterceptor();

    /**
     * Applied by applySchedulers to every emitted item on the main thread; anything it throws
     * becomes an error that HttpExceptionHandler rewraps.
     */
    protected abstract <T> Function<T, T> getHttpExceptionHandler();

    public <T> ObservableTransformer<T, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this.getHttpExceptionHandler())
                .onErrorResumeNext(new HttpExceptionHandler<>());
    }
}
