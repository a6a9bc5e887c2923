package com.pelsano.baselib.utils

/**
 * Short toasts from any thread (shown by the app-wide toast of utillibrary).
 */
object ToastUtils {

    @JvmStatic
    fun show(msg: String?) {
        com.brinonex.utillibrary.util.ToastUtils.show(msg)
    }
}
