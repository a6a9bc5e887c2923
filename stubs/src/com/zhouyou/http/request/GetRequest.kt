// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a GET with the params in the query.
package com.zhouyou.http.request

import okhttp3.Request

open class GetRequest(url: String) : BaseRequest<GetRequest>(url) {
    override fun buildRequest(): Request {
        val httpUrl = resolveUrl().newBuilder()
        for ((k, v) in params) httpUrl.addQueryParameter(k, v)
        return Request.Builder().url(httpUrl.build()).headers(buildHeaders()).get().build()
    }
}
