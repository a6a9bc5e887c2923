// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a GET with the params in the query.
package com.zhouyou.http.request

import io.reactivex.Observable
import okhttp3.Request
import java.lang.reflect.Type

open class GetRequest(url: String) : BaseRequest<GetRequest>(url) {
    override fun buildRequest(): Request {
        val httpUrl = resolveUrl().newBuilder()
        for ((k, v) in params) httpUrl.addQueryParameter(k, v)
        return Request.Builder().url(httpUrl.build()).headers(buildHeaders()).get().build()
    }
}

/** The GET of EasyHttp.get<T>(url): execute(type) emits T. */
class TypedGetRequest<T>(url: String) : GetRequest(url) {
    override fun params(key: String, value: String?): TypedGetRequest<T> = apply { super.params(key, value) }

    override fun execute(type: Type): Observable<T> = execute<T>(type)
}
