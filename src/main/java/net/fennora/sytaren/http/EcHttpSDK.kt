package net.fennora.sytaren.http

import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.debug.AppUtil
import net.fennora.sytaren.http.interceptor.GroupInterceptor
import net.fennora.sytaren.http.interceptor.MidetoInterceptor
import net.fennora.sytaren.utils.Config

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import java.util.concurrent.TimeUnit

/**
 * The SDK's shared HTTP state: the interceptors that sign and encode requests for the Mideto
 * server and the group server. Every client built by [ApiService] goes through them.
 */
object EcHttpSDK {

    /**
     * Null lets group requests pass untouched. client() reads this field on every request.
     */
    @JvmField
    var groupInterceptor: GroupInterceptor? = null

    @JvmField
    var midetoInterceptor: Interceptor? = null

    /**
     * Clients built before this call also use the new interceptor, because client() reads the
     * field per request.
     */
    @JvmStatic
    fun setMidetoInterceptor(interceptor: Interceptor?) {
        midetoInterceptor = interceptor
    }

    /**
     * Points the Mideto interceptor at the environment's Mideto server and asks that server for
     * this phone's settings; callback gets whether the phone should write its log (null when the
     * server can't be asked or gives no answer).
     */
    @JvmStatic
    fun initMidetoEnvironment(callback: (Boolean?) -> Unit) {
        val url = Config.get().environment.url_japi
        // With no server for this environment, the answer is null and no request is made.
        if (url.isNullOrEmpty()) {
            callback(null)
            return
        }
        (midetoInterceptor as? MidetoInterceptor)?.baseUrl = url
        // An unknown IMEI is sent as an empty string rather than dropping the request.
        val imei = AppUtil.getImei(MainApplication.getInstance()) ?: ""
        // The interceptor's baseUrl is set above, so this request is itself signed and encoded.
        ApiService.create(url, MidetoService::class.java)
            .environment(ApiRequest(MidetoEnvironmentRequest(imei)))
            .enqueue(ApiCallback(
                failure = { _, _ -> callback(null) },
                error = { callback(null) },
                success = { callback(it?.writeLog) }
            ))
    }

    /** The Mideto server's settings service. */
    interface MidetoService {
        /**
         * Relative path. It is joined to the base URL after the "/" that ApiService adds.
         */
        @POST("sdk/environment")
        fun environment(@Body request: ApiRequest<MidetoEnvironmentRequest>): Call<ApiResponse<MidetoEnvironment>>
    }

    /** The phone asking. */
    data class MidetoEnvironmentRequest(val imei: String)

    /** The settings of a phone. */
    data class MidetoEnvironment(val writeLog: Boolean?)

    /**
     * A client carrying the interceptors as they are now; each one passes through the requests not
     * meant for its server.
     */
    fun client(): OkHttpClient {
        /**
         * Connect, read and write each give up after 15 seconds.
         */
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
        /**
         * Added second, so it sees requests the group interceptor has already changed, and it
         * skips those carrying X-SIGN.
         */
        builder.addInterceptor(Interceptor { chain ->
            val interceptor = midetoInterceptor
            if (interceptor == null) chain.proceed(chain.request()) else interceptor.intercept(chain)
        })
        /**
         * Each call builds a new client.
         */
        return builder.build()
    }
}
