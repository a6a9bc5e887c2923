package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured lenth string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure3(private val lenth: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "lenth $lenth")
    }

}
