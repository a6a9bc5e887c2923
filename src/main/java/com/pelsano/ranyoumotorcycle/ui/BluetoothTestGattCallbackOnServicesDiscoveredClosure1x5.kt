/*
 * Stateless singleton Runnable that toasts a message saying that without the receiving channel, no
 * messages arrive.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x5 :
    Runnable {

    override fun run() {
        ToastUtils.show("未获得APP接收通道，不能接收信息")
    }
}
