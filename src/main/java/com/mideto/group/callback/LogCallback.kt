package com.mideto.group.callback

/**
 * Receives the SDK's log instead of logcat once set.
 */
interface LogCallback {
    fun log(priority: Int, tag: String, msg: String)

    /**
     * Errors arrive here with their throwable rather than as a text line.
     */
    fun log(tag: String, throwable: Throwable)
}
