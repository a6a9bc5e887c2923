package com.mideto.group.callback

import com.mideto.group.bean.ErrorResponse

/**
 * 任意请求都可能收到的错误响应 (codes in [GLOBAL_ERROR_CODE_LIST], e.g. an expired login).
 */
abstract class GlobalErrorCallback {
    companion object {
        /** 1015: the login is no longer valid. */
        @JvmField
        val GLOBAL_ERROR_CODE_LIST: List<Int> = listOf(1015)
    }

    abstract fun onGlobalError(error: ErrorResponse)

    /**
     * The SDK calls this hook. A subclass in this module can override it, for example to change
     * threads before onGlobalError.
     */
    internal open fun _onGlobalError(error: ErrorResponse) {
        onGlobalError(error)
    }
}
