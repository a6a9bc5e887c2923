package net.fennora.sytaren.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Splits a server answer into success (code 0, with its data), failure (a non-zero code, or an
 * HTTP error as its status code) and error (no answer: network or parse failure).
 */
class ApiCallback<T>(
    private val failure: (code: Int, msg: String?) -> Unit,
    private val error: (throwable: Throwable) -> Unit,
    private val success: (data: T?) -> Unit
) : Callback<ApiResponse<T>> {

    /**
     * Order matters: the HTTP status is checked before the body, so an error status with no body
     * goes to failure with that status code, not to error.
     */
    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        val body = response.body()
        when {
            !response.isSuccessful -> failure(response.code(), response.message())
            body == null -> error(IllegalStateException("empty body"))
            body.code == 0 -> success(body.data)
            else -> failure(body.code, body.msg)
        }
    }

    /**
     * No code exists here, so a network failure or an unparsable body goes to error.
     */
    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        error(t)
    }
}
