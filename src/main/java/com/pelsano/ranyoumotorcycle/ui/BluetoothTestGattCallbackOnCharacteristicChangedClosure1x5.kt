/*
 * Runnable that logs the aid field of a parsed frame under ITISTEST.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x5(private val aid: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "aid " + aid)
    }
}
