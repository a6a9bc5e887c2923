/*
 * Global-error callback whose internal hook forwards each ErrorResponse to onGlobalError through
 * UiHandler.runOnUiThread, so subclasses implement only onGlobalError.
 */
package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse
import com.mideto.group.core.UiHandler

/**
 * 任意请求都可能收到的错误响应
 *
 * 请求响应回调在[UiHandler]线程处理
 */
abstract class GlobalErrorUiCallback : GlobalErrorCallback() {
    internal override fun _onGlobalError(error: ErrorResponse) {
        UiHandler.runOnUiThread {
            onGlobalError(error)
        }
    }
}
