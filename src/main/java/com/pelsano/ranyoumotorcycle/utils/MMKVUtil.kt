package com.pelsano.ranyoumotorcycle.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * 对MMKV默认实例的封装，MMKVDataUtils 的所有读写都经过这里。
 * MMKV.initialize 须先调用（MMKVDataUtils.initialize）。
 * 读取不存在的key时：字符串返回""，数字返回0，布尔返回false，Parcelable返回null。
 */
object MMKVUtil {

    /**
     * Looked up on every call rather than held in a field, so loading this object does not need
     * MMKV initialized yet.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun encode(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun encode(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun encode(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun encode(key: String, value: Parcelable?) {
        mmkv.encode(key, value)
    }

    fun decodeString(key: String): String {
        // The elvis keeps the result non-null even if MMKV hands back null.
        return mmkv.decodeString(key, "") ?: ""
    }

    fun decodeInt(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    fun decodeBoolean(key: String): Boolean {
        return mmkv.decodeBool(key, false)
    }

    fun <T : Parcelable> decodeParcelable(key: String, clazz: Class<T>): T? {
        return mmkv.decodeParcelable(key, clazz)
    }

    fun removeKey(key: String) {
        mmkv.removeValueForKey(key)
    }

    fun isContainsKey(key: String): Boolean {
        return mmkv.containsKey(key)
    }

    fun getAllKeys(): Array<String>? {
        return mmkv.allKeys()
    }
}
