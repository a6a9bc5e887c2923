/*
 * Runnable that logs the crc field of a parsed frame under ITISTEST.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x8(private val crc: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "crc " + crc)
    }
}
