package com.pelsano.baselib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value settings of the app in one SharedPreferences file. The context is AppUtils.mAppContent,
 * so AppUtils.init must have set it.
 */
object PreferenceUtils {

    private const val FILE_NAME = "baselib_preferences"

    /**
     * This is looked up on every access. Android caches the instance per file name, so repeated
     * calls share one object.
     */
    private val prefs: SharedPreferences
        get() = AppUtils.mAppContent.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Saves a String, Int, Long, Float or Boolean (anything else as its text); null removes the key.
     */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // Read a key back with the getter of the type it was saved as. E.g. a key saved as Int and
        // read with getString makes SharedPreferences throw ClassCastException.
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background. Reads in this process see the new value at once.
        editor.apply()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    /**
     * A copy of the saved set (empty when none), free to change and save again with putSet.
     */
    fun getSet(key: String): MutableSet<String> = HashSet(prefs.getStringSet(key, null) ?: emptySet())

    fun putSet(key: String, set: Set<String>?) {
        // The set is copied so that later changes by the caller don't reach the stored set. null
        // removes the key.
        prefs.edit().putStringSet(key, set?.let { HashSet(it) }).apply()
    }
}
