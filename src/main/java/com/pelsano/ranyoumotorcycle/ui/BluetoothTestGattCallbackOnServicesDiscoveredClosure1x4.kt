/*
 * Singleton Runnable that toasts a message saying the receiving channel's descriptors are missing,
 * so authentication must be started manually.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x4 :
    Runnable {

    override fun run() {
        ToastUtils.show("未能找到接收通道的descriptors，不能监听消息，请手动发起鉴权")
    }
}
