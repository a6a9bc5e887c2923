package net.fennora.sytaren.http

/**
 * Envelope of a request to the link's own servers: the payload with the time it was made (ms).
 */
data class ApiRequest<T>(
    val data: T,
    val timestamp: Long = System.currentTimeMillis()
)
