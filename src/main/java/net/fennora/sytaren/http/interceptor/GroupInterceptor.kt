/*
 * Rewrites each outgoing request whose full URL starts with baseUrl: the parsed parameters become
 * a text/plain POST body, AES-encrypted or Base64-encoded according to encodeType, and
 * identification headers plus a signature are added. baseUrl, token, project and userId are
 * mutable fields that callers must set before matching requests go out. Every other request passes
 * through unchanged.
 */
package net.fennora.sytaren.http.interceptor

import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.http.EncodeType
import net.fennora.sytaren.http.interceptor.logging.Printer
import net.fennora.sytaren.utils.MidetoSignature
import net.fennora.sytaren.utils.Base64Encoder as EcBase64Encoder
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class GroupInterceptor : BaseInterceptor() {

    companion object {
        const val TAG = "GroupInterceptor"
    }

    var baseUrl = ""
    var token = ""
    var project = ""
    var userId = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Prefix match on the full URL; while baseUrl is empty no request matches or gets
        // these headers.
        if (baseUrl.isNotEmpty() && request.url.toString().startsWith(baseUrl)) {
            // Read from the original URL before the body is replaced; the X-SIGN value is built
            // from this path, the token and a fixed string, not from the body.
            val urlPath = request.url.encodedPath
            //处理参数
            val params = parseParams(request)
            // When parseParams returns null, the original method and body are kept and only the
            // headers are added.
            params?.let {
                Printer.printClearTextRequestBody(it)
                // Both branches send the whole parameter string as one text/plain body; only the
                // encoding differs.
                val requestBody = when(encodeType) {
                    EncodeType.AES -> MidetoSignature.aesEncrypt(aesKey, params).toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull())
                    else -> EcBase64Encoder.encode(it).toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull())
                }
                // post() sets the method to POST even if the request started as a GET.
                builder.post(requestBody)
            }
            builder.addHeader("X-BIZ", "android")
            // The locale's toString form, for example "en_US".
            builder.addHeader("X-LANGUAGE", MainApplication.getInstance().resources.configuration.locale.toString())
            builder.addHeader("X-CLIENT", jsonClient)
            jsonDevice?.let {
                builder.addHeader("X-DEVICE", it)
            }
            // addHeader appends, so a header the request already carries is sent twice rather than
            // replaced.
            builder.addHeader("X-TOKEN", token)
            builder.addHeader("X-USERID", userId)
            builder.addHeader("X-PROJECT", project)
            builder.addHeader("X-SIGN", getSign(urlPath, token, "abc123"))
        }
        val realBuilder = builder.build()
        return chain.proceed(realBuilder)
    }

}
