package com.pelsano.baselib.utils

/**
 * Digests.
 */
object SecurityUtil {

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    @JvmStatic
    fun md5(text: String?): String = com.brinonex.utillibrary.util.SecurityUtil.md5(text)
}
