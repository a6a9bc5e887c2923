/*
 * Request callback that routes both success and failure through UiHandler.runOnUiThread, so
 * subclasses only implement onResponse and onFailure.
 */
package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.core.UiHandler

/**
 * 请求回调
 *
 * 回调在[UiHandler]线程处理
 */
abstract class ResponseUiCallback<T> : ResponseCallback<T>() {
    internal override fun _onResponse(response: T) {
        UiHandler.runOnUiThread {
            onResponse(response)
        }
    }

    internal override fun _onFailure(error: ErrorResponse) {
        UiHandler.runOnUiThread {
            onFailure(error)
        }
    }
}
