/*
 * Stateless singleton Runnable that toasts a message saying service discovery failed.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x7 :
    Runnable {

    override fun run() {
        ToastUtils.show("获取服务失败")
    }
}
