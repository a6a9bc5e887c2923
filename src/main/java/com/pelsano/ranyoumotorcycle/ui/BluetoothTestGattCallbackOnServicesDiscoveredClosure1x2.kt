/*
 * Stateless singleton Runnable that toasts a message saying the app's sending channel was
 * obtained.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x2 :
    Runnable {

    override fun run() {
        ToastUtils.show("APP发送通道获取成功")
    }
}
