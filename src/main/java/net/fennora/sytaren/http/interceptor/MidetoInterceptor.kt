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

/**
 * Signs and encodes the requests to the Mideto server (baseUrl): the body is AES-encrypted with
 * the build's HTTP password (Base64 when the build has none), and the client, device, IMEI and
 * signature headers are added. Requests to other servers pass through unchanged.
 */
class MidetoInterceptor(private val password: String?) : BaseInterceptor() {

    /**
     * Null is sent as an empty X-IMEI and an empty token in the signature.
     */
    var imei: String? = null
    /**
     * While empty, every request passes through unchanged.
     */
    var baseUrl = ""

    init {
        // A null or empty password keeps Base64 encoding.
        if (!password.isNullOrEmpty()) {
            encodeType = EncodeType.AES
            aesKey = password
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request another interceptor has signed already (the group server's) is left as it is.
        if (baseUrl.isEmpty() || !request.url.toString().startsWith(baseUrl) || request.header("X-SIGN") != null) {
            // Skipped when no server is set, when the URL is another host's, or when the request
            // is already signed.
            return chain.proceed(request)
        }
        val builder = request.newBuilder()
        // Only requests with a body are re-encoded. The new body is always sent as POST, whatever
        // the original method.
        parseParams(request)?.let {
            // Logged before encoding, so the log holds the body as sent by the caller.
            Printer.printClearTextRequestBody(it)
            val encoded = when (encodeType) {
                EncodeType.AES -> MidetoSignature.aesEncrypt(aesKey, it)
                else -> EcBase64Encoder.encode(it)
            }
            builder.post(encoded.toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull()))
        }
        val imei = imei ?: ""
        builder.addHeader("X-BIZ", "android")
        // The locale's toString, for example "en_US".
        builder.addHeader("X-LANGUAGE", MainApplication.getInstance().resources.configuration.locale.toString())
        builder.addHeader("X-CLIENT", jsonClient)
        jsonDevice?.let {
            builder.addHeader("X-DEVICE", it)
        }
        builder.addHeader("X-IMEI", imei)
        // Signs the encoded path (no host or query) with the IMEI as token and the password as
        // salt.
        builder.addHeader("X-SIGN", getSign(request.url.encodedPath, imei, password ?: ""))
        // addHeader appends, so headers of the same name already on the request stay.
        return chain.proceed(builder.build())
    }
}
