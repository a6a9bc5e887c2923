/*
 * Runnable that logs the crypto field of a parsed frame under ITISTEST.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x4(private val crypto: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "crypto " + crypto)
    }
}
