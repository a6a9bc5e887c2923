/*
 * Stateless singleton Runnable that toasts a message saying the characteristic write succeeded.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnCharacteristicWriteClosure1x1 : Runnable {

    override fun run() {
        ToastUtils.show("characteristic写入成功")
    }
}
