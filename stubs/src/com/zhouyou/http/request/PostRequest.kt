// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a POST.
package com.zhouyou.http.request

import io.reactivex.Observable
import okhttp3.Request
import java.lang.reflect.Type

open class PostRequest(url: String) : BaseBodyRequest<PostRequest>(url) {
    override fun buildRequest(): Request =
        Request.Builder().url(resolveUrl()).headers(buildHeaders()).post(buildBody()).build()
}

/** The POST of EasyHttp.post<T>(url): execute(type) emits T. */
class TypedPostRequest<T>(url: String) : PostRequest(url) {
    override fun params(key: String, value: String?): TypedPostRequest<T> = apply { super.params(key, value) }

    override fun retryCount(count: Int): TypedPostRequest<T> = apply { super.retryCount(count) }

    override fun upJson(): TypedPostRequest<T> = apply { super.upJson() }

    /** Declared here too, as Kotlin wants both forms of upJson() side by side. */
    override fun <X> upJson(): X = super.upJson<X>()

    override fun execute(type: Type): Observable<T> = execute<T>(type)
}
