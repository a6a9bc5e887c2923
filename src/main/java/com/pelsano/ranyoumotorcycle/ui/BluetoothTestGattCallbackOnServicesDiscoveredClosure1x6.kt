/*
 * Stateless singleton Runnable that toasts a message saying that without the sending channel,
 * commands can't go out.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x6 :
    Runnable {

    override fun run() {
        ToastUtils.show("未获得APP发送通道，不能下发命令")
    }
}
