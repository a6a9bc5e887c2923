/*
 * A Retrofit GET of /sdk-config/{configName}.json, parsed as EcConfigData. The leading slash
 * resolves the path against the base URL's host root.
 */
package net.fennora.sytaren.config.fake

import net.fennora.sytaren.config.local.EcConfigData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FakeConfigService {
    @GET("/sdk-config/{configName}.json")
    fun getFakeConfig(@Path("configName") configName: String): Call<EcConfigData>
}
