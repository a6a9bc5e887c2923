/*
 * Toast helpers that forward to ToastUtils.show; null or empty strings are skipped.
 */
package com.pelsano.baselib.ext

import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils

fun toast(msg: String?, time: Int = 0) {
    if (!msg.isNullOrEmpty()) {
        ToastUtils.show(msg, time)
    }
}

fun toast(resourceId: Int, time: Int = 0) {
    ToastUtils.show(Utils.getApp().getString(resourceId), time)
}

//扩展写法："提示".toast()、R.string.xxx.toast()
@JvmName("toastExt")
fun String?.toast(time: Int = 0) = toast(this, time)

/**
 * Both JvmNames keep the JVM signatures apart from the top-level toast overloads.
 */
@JvmName("toastResExt")
fun Int.toast(time: Int = 0) = toast(this, time)
