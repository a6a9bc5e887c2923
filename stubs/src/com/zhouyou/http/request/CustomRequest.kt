// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): a Retrofit on the same base URL,
// client and common headers, for services the app declares itself.
package com.zhouyou.http.request

import com.zhouyou.http.EasyHttp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class CustomRequest : BaseRequest<CustomRequest>("") {
    private val converterFactories = ArrayList<Converter.Factory>()
    private val callAdapterFactories = ArrayList<CallAdapter.Factory>()
    private var retrofit: Retrofit? = null

    fun addConverterFactory(factory: Converter.Factory): CustomRequest {
        converterFactories.add(factory)
        return this
    }

    fun addCallAdapterFactory(factory: CallAdapter.Factory): CustomRequest {
        callAdapterFactories.add(factory)
        return this
    }

    fun build(): CustomRequest {
        val headers = buildHeaders()
        val client = EasyHttp.getInstance().okHttpClient.newBuilder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                for (name in headers.names()) {
                    if (chain.request().header(name) == null) builder.header(name, headers[name]!!)
                }
                chain.proceed(builder.build())
            }
            .build()
        val builder = Retrofit.Builder().baseUrl(resolveBase()).client(client)
        converterFactories.forEach { builder.addConverterFactory(it) }
        if (converterFactories.isEmpty()) builder.addConverterFactory(GsonConverterFactory.create(GSON))
        callAdapterFactories.forEach { builder.addCallAdapterFactory(it) }
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        retrofit = builder.build()
        return this
    }

    private fun resolveBase(): String =
        EasyHttp.getInstance().baseUrl ?: throw IllegalStateException("no base url: call EasyHttp.getInstance().setBaseUrl")

    fun <T> create(service: Class<T>): T =
        (retrofit ?: throw IllegalStateException("call build() first")).create(service)

    /** Runs a service call on an io thread and delivers its result on the main thread. */
    fun <T> call(observable: Observable<T>): Observable<T> {
        val scheduled = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        return if (retryTimes > 0) scheduled.retry(retryTimes.toLong()) { it is java.io.IOException } else scheduled
    }

    override fun buildRequest(): Request = throw UnsupportedOperationException("a custom request sends through its Retrofit services")
}
