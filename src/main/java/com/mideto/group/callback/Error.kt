package com.mideto.group.callback

import android.app.Application

/**
 * Local texts for error codes: the string resource "group_error_<code>" ("group_error_m<code>"
 * for negative codes). Null when the app has none, so the server's message is used.
 */
object Error {
    @JvmStatic
    fun getMessage(application: Application?, code: Int): String? {
        application ?: return null
        // Resource names cannot hold a minus sign, hence the "m". For example, -3 looks up
        // group_error_m3.
        val name = if (code < 0) "group_error_m${-code}" else "group_error_$code"
        val id = application.resources.getIdentifier(name, "string", application.packageName)
        // getIdentifier gives 0 when the app has no such string.
        return if (id == 0) null else application.getString(id)
    }
}
