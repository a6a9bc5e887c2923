package net.fennora.sytaren.http

/**
 * Envelope of an answer from the link's own servers: code 0 is success and carries data;
 * anything else is a refusal with its message (for the dispatch server -1 key expired, -2 key
 * invalid).
 */
data class ApiResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?
)
