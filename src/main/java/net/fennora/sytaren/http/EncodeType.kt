package net.fennora.sytaren.http

/**
 * How an interceptor encodes a request body: AES with the server's key, or plain Base64.
 */
enum class EncodeType {
    /**
     * BASE64 is the default. MidetoInterceptor switches to AES only when given a non-empty
     * password.
     */
    AES, BASE64
}
