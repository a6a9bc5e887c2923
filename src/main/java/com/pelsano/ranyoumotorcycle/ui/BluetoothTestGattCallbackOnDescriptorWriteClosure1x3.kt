/*
 * Stateless singleton Runnable that toasts a message saying the app's sending channel wasn't
 * obtained.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnDescriptorWriteClosure1x3 :
    Runnable {

    override fun run() {
        ToastUtils.show("未获取到APP发送通道")
    }
}
