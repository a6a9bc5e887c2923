// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): entry point. Requests go out through
// the served OkHttp 4 client; the base URL and the common headers are set once by the app.
package com.zhouyou.http

import android.app.Application
import android.content.Context
import com.zhouyou.http.model.HttpHeaders
import com.zhouyou.http.request.CustomRequest
import com.zhouyou.http.request.DownloadRequest
import com.zhouyou.http.request.GetRequest
import com.zhouyou.http.request.PostRequest
import com.zhouyou.http.request.TypedGetRequest
import com.zhouyou.http.request.TypedPostRequest
import com.zhouyou.http.utils.HttpLog
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class EasyHttp private constructor() {

    var baseUrl: String? = null
        private set
    /** Sent with every request unless the request removes them. */
    val commonHeaders = HttpHeaders()

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val response = chain.proceed(request)
                HttpLog.d("${request.method} ${request.url} -> ${response.code}")
                response
            }
            .build()
    }

    fun setBaseUrl(url: String): EasyHttp {
        baseUrl = url
        return this
    }

    @Synchronized
    fun addCommonHeaders(headers: HttpHeaders): EasyHttp {
        commonHeaders.put(headers)
        return this
    }

    @Synchronized
    fun commonHeadersSnapshot(): Map<String, String> = commonHeaders.toMap()

    companion object {
        const val DEFAULT_TIMEOUT_SECONDS = 60L

        private val instance = EasyHttp()
        private var context: Context? = null

        @JvmStatic
        fun init(app: Application) {
            context = app.applicationContext
        }

        @JvmStatic
        fun getContext(): Context? = context

        @JvmStatic
        fun getInstance(): EasyHttp = instance

        @JvmStatic
        fun get(url: String): GetRequest = GetRequest(url)

        /** T is what execute(type) emits. */
        @JvmStatic
        @JvmName("getTyped")
        fun <T> get(url: String): TypedGetRequest<T> = TypedGetRequest(url)

        @JvmStatic
        fun post(url: String): PostRequest = PostRequest(url)

        /** T is what execute(type) emits. */
        @JvmStatic
        @JvmName("postTyped")
        fun <T> post(url: String): TypedPostRequest<T> = TypedPostRequest(url)

        @JvmStatic
        fun custom(): CustomRequest = CustomRequest()

        @JvmStatic
        fun downLoad(url: String): DownloadRequest = DownloadRequest(url)

        @JvmStatic
        fun cancelSubscription(disposable: Disposable?) {
            if (disposable != null && !disposable.isDisposed) disposable.dispose()
        }
    }
}
