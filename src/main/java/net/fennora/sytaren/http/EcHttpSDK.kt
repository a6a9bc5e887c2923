package net.fennora.sytaren.http

import net.fennora.sytaren.http.interceptor.GroupInterceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

/**
 * The SDK's shared HTTP state: the interceptors that sign and encode requests for the Mideto
 * server and the group server. Every client built by [ApiService] goes through them.
 */
object EcHttpSDK {

    @JvmField
    var groupInterceptor: GroupInterceptor? = null

    @JvmField
    var midetoInterceptor: Interceptor? = null

    @JvmStatic
    fun setMidetoInterceptor(interceptor: Interceptor?) {
        midetoInterceptor = interceptor
    }

    /**
     * A client carrying the interceptors as they are now; each one passes through the requests not
     * meant for its server.
     */
    fun client(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
        // Read through the wrapper on every request, so an interceptor replaced later (as setOption
        // does) is used by clients built before.
        builder.addInterceptor(Interceptor { chain ->
            val interceptor = groupInterceptor
            if (interceptor == null) chain.proceed(chain.request()) else interceptor.intercept(chain)
        })
        builder.addInterceptor(Interceptor { chain ->
            val interceptor = midetoInterceptor
            if (interceptor == null) chain.proceed(chain.request()) else interceptor.intercept(chain)
        })
        return builder.build()
    }
}
