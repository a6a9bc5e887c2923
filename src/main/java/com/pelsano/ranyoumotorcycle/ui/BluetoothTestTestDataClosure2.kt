package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured header string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure2(private val header: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "header $header")
    }

}
