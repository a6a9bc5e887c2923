// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a POST.
package com.zhouyou.http.request

import okhttp3.Request

open class PostRequest(url: String) : BaseBodyRequest<PostRequest>(url) {
    override fun buildRequest(): Request =
        Request.Builder().url(resolveUrl()).headers(buildHeaders()).post(buildBody()).build()
}
