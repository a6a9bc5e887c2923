/*
 * Declares a key-value store built around SharedPreferences editors. Writes go through editor
 * blocks or a single key/value put with an optional commit, and reads go through typed getters
 * that fall back to a default when the key is absent. It also holds the saved login response.
 */
package com.mideto.group.core

import android.app.Application
import android.content.SharedPreferences

import com.mideto.group.bean.http.LoginResponse

interface FileCache {

    fun setApplication(application: Application)

    fun commit(block: (SharedPreferences.Editor) -> Unit)

    fun put(block: (SharedPreferences.Editor) -> Unit)

    fun put(key: String, any: Any, commit: Boolean = false)

    fun remove(vararg keys: String)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun getInt(key: String, defaultValue: Int = 0): Int
    fun getLong(key: String, defaultValue: Long = 0L): Long

    fun getFloat(key: String, defaultValue: Float = 0.0f): Float

    fun getString(key: String, defaultValue: String = ""): String?

    fun clear()
    fun contains(vararg keys: String): Boolean
    fun getLoginResponse(): LoginResponse?

    fun setLoginResponse(response: LoginResponse?)
}
