/*
 * Singleton Runnable that, when run, shows a fixed toast saying repeated retries failed.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

/**
 * 多次重试失败之后
 */
internal object BluetoothTestRetryFailedToastTask : Runnable {
    override fun run() {
        ToastUtils.show("多次重试失败，取消重试")
    }

}
