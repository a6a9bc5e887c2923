package com.brinonex.utillibrary.util

import java.lang.reflect.Type

/**
 * Deep copies through JSON.
 */
object CloneUtils {

    /**
     * A deep copy of data, read back as type. The copy's type R is the data's type or one under
     * it that type names, e.g. a MutableList copy of a List. null data gives null.
     */
    @JvmStatic
    fun <T, R : T> deepClone(data: T, type: Type): R {
        // Fields Gson skips, such as transient ones, come back with their default values.
        return GsonUtils.fromJson(GsonUtils.toJson(data), type)
    }
}
