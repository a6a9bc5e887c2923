package com.mideto.group.core.socket

import com.mideto.group.bean.ErrorResponse

/**
 * The reply to one socket request.
 */
internal interface RespCallback<T> {
    fun onResponse(response: T)

    fun onFailure(error: ErrorResponse)
}
