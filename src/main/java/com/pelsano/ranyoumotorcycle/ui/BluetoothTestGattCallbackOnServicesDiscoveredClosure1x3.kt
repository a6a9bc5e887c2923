/*
 * Stateless singleton Runnable that toasts a message saying the app's receiving channel was
 * obtained.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x3 :
    Runnable {

    override fun run() {
        ToastUtils.show("APP接收通道获取成功")
    }
}
