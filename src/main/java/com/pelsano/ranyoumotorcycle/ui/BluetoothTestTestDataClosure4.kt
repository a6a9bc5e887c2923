package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured crypto string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure4(private val crypto: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "crypto $crypto")
    }

}
