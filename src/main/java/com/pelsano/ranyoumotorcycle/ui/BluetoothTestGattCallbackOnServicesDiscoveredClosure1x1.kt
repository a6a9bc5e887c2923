/*
 * Stateless singleton Runnable that toasts a message saying service fff0 was found.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils

object  BluetoothTestGattCallbackOnServicesDiscoveredClosure1x1 :
    Runnable {

    override fun run() {
        ToastUtils.show("获取服务fff0成功")
    }
}
