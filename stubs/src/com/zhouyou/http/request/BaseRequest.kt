// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): the shared part of all requests
// (params, headers, retries) and the parsing of the {respCode, respMsg, data} envelope.
package com.zhouyou.http.request

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.ApiResult
import com.zhouyou.http.model.HttpHeaders
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

abstract class BaseRequest<R : BaseRequest<R>>(val url: String) {
    protected val params = LinkedHashMap<String, String>()
    protected val headers = HttpHeaders()
    private val removedHeaders = HashSet<String>()
    protected var retryTimes = 0
    private var baseUrl: String? = null
    private var connectTimeoutMillis = 0L
    private var readTimeoutMillis = 0L
    private var writeTimeoutMillis = 0L

    @Suppress("UNCHECKED_CAST")
    protected fun self(): R = this as R

    /** A null value leaves the parameter out. */
    open fun params(key: String, value: String?): R {
        if (value != null) params[key] = value
        return self()
    }

    open fun params(map: Map<String, String>?): R {
        map?.forEach { (k, v) -> params[k] = v }
        return self()
    }

    fun headers(key: String, value: String?): R {
        headers.put(key, value)
        removedHeaders.remove(key)
        return self()
    }

    fun headers(httpHeaders: HttpHeaders?): R {
        if (httpHeaders != null) {
            headers.put(httpHeaders)
            removedHeaders.removeAll(httpHeaders.headersMap.keys)
        }
        return self()
    }

    /** Leaves a header out of this request, also a common one. */
    fun removeHeader(key: String): R {
        headers.remove(key)
        removedHeaders.add(key)
        return self()
    }

    /** Retries this many times more when the network fails. */
    open fun retryCount(count: Int): R {
        retryTimes = maxOf(0, count)
        return self()
    }

    /** Connect timeout of this request, in milliseconds. */
    fun connectTimeout(millis: Long): R {
        connectTimeoutMillis = millis
        return self()
    }

    /** Read timeout of this request, in milliseconds. */
    fun readTimeOut(millis: Long): R {
        readTimeoutMillis = millis
        return self()
    }

    /** Write timeout of this request, in milliseconds. */
    fun writeTimeOut(millis: Long): R {
        writeTimeoutMillis = millis
        return self()
    }

    /** The shared client, or a copy with this request's own timeouts. */
    protected fun client(): OkHttpClient {
        val shared = EasyHttp.getInstance().okHttpClient
        if (connectTimeoutMillis <= 0 && readTimeoutMillis <= 0 && writeTimeoutMillis <= 0) return shared
        val builder = shared.newBuilder()
        if (connectTimeoutMillis > 0) builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
        if (readTimeoutMillis > 0) builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
        if (writeTimeoutMillis > 0) builder.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
        return builder.build()
    }

    fun baseUrl(url: String): R {
        baseUrl = url
        return self()
    }

    protected fun resolveUrl(): HttpUrl {
        url.toHttpUrlOrNull()?.let { return it }
        val base = baseUrl ?: EasyHttp.getInstance().baseUrl
            ?: throw IllegalStateException("no base url for $url: call EasyHttp.getInstance().setBaseUrl")
        val relative = url.trimStart('/')
        return base.toHttpUrl().resolve(relative)
            ?: throw IllegalArgumentException("bad url: $base + $url")
    }

    protected fun buildHeaders(): Headers {
        val builder = Headers.Builder()
        val all = LinkedHashMap(EasyHttp.getInstance().commonHeadersSnapshot())
        all.putAll(headers.headersMap)
        for ((k, v) in all) if (k !in removedHeaders) builder.set(k, v)
        return builder.build()
    }

    /** The OkHttp request to send (method, url, body). */
    protected abstract fun buildRequest(): Request

    /** The response body as text, on an io thread; HTTP errors become ApiException(status). */
    protected fun bodyText(): Observable<String> {
        val request = Observable.create<String> { emitter ->
            val call = client().newCall(buildRequest())
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    val text = response.body?.string() ?: ""
                    if (!response.isSuccessful) {
                        throw ApiException(response.code, response.message.ifEmpty { text })
                    }
                    emitter.onNext(text)
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                emitter.tryOnError(e)
            }
        }
        return if (retryTimes > 0) request.retry(retryTimes.toLong()) { it is IOException } else request
    }

    /**
     * Sends the request and emits the envelope's data as [clazz] on the main thread. String asks
     * for the whole response text, whatever its respCode.
     */
    fun <T> execute(clazz: Class<T>): Observable<T> = execute<T>(clazz as Type)

    /** Same, with the data type taken from the type argument. */
    inline fun <reified T> execute(): Observable<T> = execute<T>(object : TypeToken<T>() {}.type)

    /** Same, with the data type given as [type], for a caller that names no result type. */
    open fun execute(type: Type): Observable<out Any?> = execute<Any?>(type)

    /**
     * Same, with the result type named by the caller (execute<X>(type)). A null type reads the
     * data untyped, as Gson reads an Object.
     */
    @JvmName("executeAs")
    fun <T> execute(type: Type?): Observable<T> =
        bodyText()
            .flatMap { text -> Observable.just(parseData<T>(text, type ?: Any::class.java)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        @JvmField
        val GSON = Gson()

        /**
         * The data of a success envelope (respCode 200) as [type]. Another respCode fails with
         * ApiException(respCode, respMsg); success without data fails with code -10, except when
         * any object is asked for.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> parseData(text: String, type: Type): T {
            if (type == String::class.java) return text as T
            val root = JsonParser.parseString(text)
            if (!root.isJsonObject) throw ApiException(-1, "not a result envelope: $text")
            val obj = root.asJsonObject
            val code = obj.get("respCode").asIntOrNull() ?: -1
            val msg = obj.get("respMsg")?.takeIf { !it.isJsonNull }?.asString
            if (code != ApiResult.SUCCESS_CODE) throw ApiException(code, msg)
            val data = obj.get("data")
            if (data == null || data.isJsonNull) {
                if (type == Any::class.java) return Any() as T
                throw ApiException(ApiException.NO_DATA, msg ?: "no data")
            }
            return GSON.fromJson<T>(data, type) ?: throw ApiException(ApiException.NO_DATA, msg ?: "no data")
        }

        private fun JsonElement?.asIntOrNull(): Int? =
            if (this == null || isJsonNull) null else try { asInt } catch (e: RuntimeException) { null }
    }
}
