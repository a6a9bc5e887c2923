package net.fennora.sytaren.config.http

import net.fennora.sytaren.http.ApiRequest
import net.fennora.sytaren.http.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The dispatch server: checks an SDK key and answers its flavors, channels and parameters.
 */
interface DispatchService {
    /**
     * The path is relative to the Retrofit base URL, and the key travels wrapped in ApiRequest.
     */
    @POST("sdk/dispatch")
    fun sdkDispatch(@Body request: ApiRequest<SdkDispatcherRequest>): Call<ApiResponse<SdkDispatcherResponse>>
}
