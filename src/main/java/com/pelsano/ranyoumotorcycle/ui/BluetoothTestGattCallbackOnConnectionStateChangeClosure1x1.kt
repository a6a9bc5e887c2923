/*
 * Stateless singleton Runnable that toasts a connection-success message when it runs.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnConnectionStateChangeClosure1x1 :
    Runnable {

    override fun run() {
        ToastUtils.show("连接成功")
    }
}
