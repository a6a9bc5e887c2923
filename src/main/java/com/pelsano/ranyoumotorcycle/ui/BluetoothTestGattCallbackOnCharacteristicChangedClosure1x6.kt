/*
 * Runnable that logs the cmd field of a parsed frame under ITISTEST.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x6(private val cmd: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "cmd " + cmd)
    }
}
