package com.mideto.group.bean

/**
 * A failed request: the server's (or the SDK's own, negative) code and its message.
 */
data class ErrorResponse(val code: Int, val message: String?)
