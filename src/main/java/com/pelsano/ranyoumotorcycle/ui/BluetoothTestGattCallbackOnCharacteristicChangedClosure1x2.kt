/*
 * Runnable that logs the parsed frame header under the shared ITISTEST debug tag.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x2(private val header: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "header " + header)
    }
}
