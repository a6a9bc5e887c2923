/*
 * Runnable that logs the parsed lenth field under the ITISTEST debug tag.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x3(private val lenth: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "lenth " + lenth)
    }
}
