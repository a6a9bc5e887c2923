package net.fennora.sytaren.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a Retrofit service for a server, on the shared client of [EcHttpSDK].
 */
object ApiService {

    @JvmStatic
    fun <T> create(baseUrl: String, service: Class<T>): T {
        // Retrofit refuses a base URL that doesn't end in "/", so callers may pass either form.
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return Retrofit.Builder()
            .baseUrl(url)
            .client(EcHttpSDK.client())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
