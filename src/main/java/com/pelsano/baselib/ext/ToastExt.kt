package com.pelsano.baselib.ext

import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.Utils

fun toast(msg: String?, time: Int = 0) {
    // Null or empty messages are dropped, so no blank toast is shown.
    if (!msg.isNullOrEmpty()) {
        ToastUtils.show(msg, time)
    }
}

fun toast(resourceId: Int, time: Int = 0) {
    // This uses the application context, so it works without an Activity.
    ToastUtils.show(Utils.getApp().getString(resourceId), time)
}
