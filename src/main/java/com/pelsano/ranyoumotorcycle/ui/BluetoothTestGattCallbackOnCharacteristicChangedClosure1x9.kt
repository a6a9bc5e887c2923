/*
 * Runnable that logs the footer field of a parsed frame under the ITISTEST tag.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x9(private val footer: String) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "footer " + footer)
    }
}
