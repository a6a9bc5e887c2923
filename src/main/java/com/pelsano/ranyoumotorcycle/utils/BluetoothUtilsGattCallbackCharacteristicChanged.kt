/*
 * Runnable singleton that shows a toast saying the vehicle cannot be locked while it is moving.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.pelsano.baselib.utils.ToastUtils

object BluetoothUtilsGattCallbackCharacteristicChanged : Runnable {
    override fun run() {
        ToastUtils.show("车辆行驶中无法上锁")
    }

}
