/*
 * Stateless singleton Runnable that toasts a message saying the descriptor write succeeded.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnDescriptorWriteClosure1x1 :
    Runnable {

    override fun run() {
        ToastUtils.show("descriptor写入成功")
    }
}
