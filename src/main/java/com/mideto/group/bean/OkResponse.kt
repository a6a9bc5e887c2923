package com.mideto.group.bean

/**
 * The envelope of every group server reply: code 0 is success, context holds the payload.
 */
class OkResponse<T> {
    /**
     * Starts at -1, so a reply without a code never counts as success.
     */
    var code: Int = -1
    var message: String? = null
    var context: T? = null

    fun success(): Boolean = code == 0
}
