/*
 * Runnable that toasts a connection-failure message that includes the numeric status code.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

class BluetoothTestGattCallbackOnConnectionStateChangeClosure1x3(private val status: Int) :
    Runnable {

    override fun run() {
        ToastUtils.show("连接失败 status : $status")
    }
}
