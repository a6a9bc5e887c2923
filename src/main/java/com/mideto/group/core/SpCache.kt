/*
 * Keeps key-value settings in a private SharedPreferences file named by FILE_NAME and stores a
 * LoginResponse as a single JSON string under KEY_LOGIN_RESPONSE. setApplication has to run before
 * any other call, because every read and write opens the file through the lateinit application
 * field. All writes go through a private edit extension that either commits synchronously or
 * applies asynchronously. getLoginResponse rebuilds the token, user and config from the JSON that
 * setLoginResponse wrote.
 */
package com.mideto.group.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.mideto.group.bean.GroupConfig
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.http.LoginResponse

import org.json.JSONObject

internal class SpCache : FileCache {

    companion object {
        private const val TAG = "SpCache"
        private const val FILE_NAME = "Group"
        private const val KEY_LOGIN_RESPONSE = "KEY_LOGIN_RESPONSE"
    }


    /**
     * Reading this before setApplication throws UninitializedPropertyAccessException, so every
     * accessor depends on that call coming first.
     */
    private lateinit var application: Application
    override fun setApplication(application: Application) {
        this.application = application
    }

    override fun getLoginResponse(): LoginResponse? {
        val json = getString(KEY_LOGIN_RESPONSE)
        // An empty stored value, which setLoginResponse writes for null or unserializable input,
        // returns null without any parsing.
        if (json.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                val loginResponse = LoginResponse()
                // Missing fields fall back to the opt defaults, so an absent token becomes "" and
                // an absent userId becomes 0.
                loginResponse.token = jsonObject.optString("token")
                val userObjectJson = jsonObject.optJSONObject("user")
                if (userObjectJson != null) {
                    val user = GroupUser().also {
                        it.userId = userObjectJson.optLong("userId")
                        it.nickName = userObjectJson.optString("nickName")
                        it.avatar = userObjectJson.optString("avatar")
                    }
                    loginResponse.user = user
                }
                // Without a config object the response comes back with its user set but its config
                // left as constructed; a config missing roomJoinedMaxSize yields 0 from optInt.
                val configObjectJson = jsonObject.optJSONObject("config") ?: return loginResponse
                val config = GroupConfig(
                    configObjectJson.optInt("roomJoinedMaxSize")
                )
                loginResponse.config = config
                return loginResponse
            } catch (e: Exception) {
                LogUtil.stack(TAG, e)
            }
        }
        return null
    }

    override fun setLoginResponse(loginResponse: LoginResponse?) {
        var value = ""
        try {
            if (loginResponse != null) {
                val jsonObj = JSONObject()
                jsonObj.put("token", loginResponse.token)

                val userJsonObj = JSONObject()
                userJsonObj.put("userId", loginResponse.user.userId)
                userJsonObj.put("nickName", loginResponse.user.nickName)
                userJsonObj.put("avatar", loginResponse.user.avatar)
                jsonObj.put("user", userJsonObj)

                val configJsonObj = JSONObject()
                // A null config is written as 50, so saving a response without config and reading
                // it back yields a config of 50.
                configJsonObj.put("roomJoinedMaxSize", loginResponse.config?.roomJoinedMaxSize ?: 50)
                jsonObj.put("config", configJsonObj)

                value = jsonObj.toString()
            }
        } catch (e: Exception) {
            // an empty string is stored when serialization fails
        }
        // This runs even after a serialization failure, which overwrites any earlier stored
        // response with an empty string.
        put(KEY_LOGIN_RESPONSE, value)
    }


    @SuppressLint("UseKtx")
    private fun getSharedPreferences(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    // Runs the block on a new editor, then commits synchronously or applies asynchronously
    private inline fun SharedPreferences.edit(
        commit: Boolean = false,
        block: SharedPreferences.Editor.() -> Unit
    ) {
        // This resolves to the member edit() because members take precedence over this extension
        // of the same name, so it does not recurse.
        val editor = edit()
        editor.block()
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    override fun commit(block: SharedPreferences.Editor.() -> Unit) {
        // Passes true, so the caller blocks until the write reaches disk.
        getSharedPreferences(application)?.edit(true) {
            block()
        }
    }

    override fun put(block: SharedPreferences.Editor.() -> Unit) {
        getSharedPreferences(application)?.edit(false) {
            block()
        }
    }

    override fun put(key: String, any: Any, isSync: Boolean) {
        getSharedPreferences(application)?.edit(isSync) {
            // Any other type, such as Double, is only logged and nothing is stored, yet the empty
            // editor is still applied or committed.
            when (any) {
                is String -> putString(key, any)
                is Int -> putInt(key, any)
                is Boolean -> putBoolean(key, any)
                is Float -> putFloat(key, any)
                is Long -> putLong(key, any)
                else -> LogUtil.d(TAG, "fileName: $FILE_NAME else -> $any")
            }
        }
    }

    override fun contains(vararg keys: String): Boolean {
        return if (keys.isEmpty()) {
            false
        } else {
            val sharedPreferences = getSharedPreferences(application) ?: return false
            var has = true
            keys.forEach {
                // ANDs over all keys, so keys a (present) and b (absent) give false; an empty
                // argument list also gives false.
                has = has and sharedPreferences.contains(it)
            }
            has
        }
    }

    override fun remove(vararg keys: String) {
        if (keys.isNotEmpty()) {
            // Uses the default commit = false, so removal is applied asynchronously.
            getSharedPreferences(application)?.edit {
                keys.forEach {
                    remove(it)
                }
            }
        }
    }

    override fun clear() {
        getSharedPreferences(application)?.edit {
            clear()
        }
    }

    override fun getString(key: String, default: String): String {
        // Returns default when the file cannot be opened or the key is absent.
        val sharedPreferences = getSharedPreferences(application) ?: return default
        return sharedPreferences.getString(key, default)!!
    }

    override fun getLong(key: String, default: Long): Long {
        // The elvis covers the case where the preferences cannot be opened at all.
        return getSharedPreferences(application)?.getLong(key, default) ?: default
    }

    override fun getInt(key: String, default: Int): Int {
        return getSharedPreferences(application)?.getInt(key, default) ?: default
    }

    override fun getFloat(key: String, default: Float): Float {
        return getSharedPreferences(application)?.getFloat(key, default) ?: default
    }

    override fun getBoolean(key: String, default: Boolean): Boolean {
        return getSharedPreferences(application)?.getBoolean(key, default) ?: default
    }
}
