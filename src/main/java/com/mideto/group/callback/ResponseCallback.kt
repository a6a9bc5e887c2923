package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse

/**
 * 请求回调: exactly one of onResponse or onFailure runs for each request.
 *
 * The SDK calls the underscored hooks; subclasses such as [ResponseUiCallback] move the call to
 * another thread before the public method runs.
 */
abstract class ResponseCallback<T> {
    abstract fun onResponse(response: T)

    abstract fun onFailure(error: ErrorResponse)

    /**
     * A subclass overrides these hooks to change threads, while callers still implement only
     * onResponse and onFailure.
     */
    internal open fun _onResponse(response: T) {
        onResponse(response)
    }

    internal open fun _onFailure(error: ErrorResponse) {
        onFailure(error)
    }
}
