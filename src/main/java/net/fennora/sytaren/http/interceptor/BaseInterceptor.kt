package net.fennora.sytaren.http.interceptor

import android.os.Build

import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.http.EncodeType
import net.fennora.sytaren.utils.MD5Utils

import okhttp3.Interceptor
import okhttp3.Request

import okio.Buffer

import org.json.JSONObject

/**
 * Common parts of the interceptors of the app's servers: the body encoding, the client and device
 * headers and the request signature.
 */
abstract class BaseInterceptor : Interceptor {

    /**
     * Base64 with no key until a subclass sets AES and its key.
     */
    var encodeType: EncodeType = EncodeType.BASE64
    var aesKey: String = ""

    /** The app that sends: package and version. */
    val jsonClient: String
        get() {
            // Rebuilt on every read, so each request gets current values.
            val json = JSONObject()
            try {
                val app = MainApplication.getInstance()
                json.put("packageName", app.packageName)
                // If this lookup throws, the JSON keeps only packageName.
                val info = app.packageManager.getPackageInfo(app.packageName, 0)
                json.put("versionName", info.versionName ?: "")
                json.put("versionCode", info.longVersionCode)
            } catch (e: Exception) {
                // an app without package info still sends the rest
            }
            return json.toString()
        }

    /** The phone that sends; null when it can't be told. */
    open val jsonDevice: String?
        get() {
            // Never null here. A subclass may return null to leave out the X-DEVICE header.
            val json = JSONObject()
            json.put("brand", Build.BRAND ?: "")
            json.put("model", Build.MODEL ?: "")
            json.put("sdk", Build.VERSION.SDK_INT)
            return json.toString()
        }

    /**
     * The request body as text, or null for a request without one.
     */
    fun parseParams(request: Request): String? {
        // No body gives null, and the caller then keeps the request as it is.
        val body = request.body ?: return null
        val buffer = Buffer()
        body.writeTo(buffer)
        // The body is copied into the buffer and decoded as UTF-8.
        return buffer.readUtf8()
    }

    /**
     * The signature of a request: MD5 of its path, the token and the salt.
     */
    fun getSign(urlPath: String, token: String, salt: String): String {
        // Joined with no separator, in the order path, token, salt. For example "/sdk/env" + "123"
        // + "k" hashes "/sdk/env123k".
        return MD5Utils.Md5(urlPath + token + salt)
    }
}
