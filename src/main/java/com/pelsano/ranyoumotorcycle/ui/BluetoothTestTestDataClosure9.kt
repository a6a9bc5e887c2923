package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured footer string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure9(private val footer: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "footer $footer")
    }

}
