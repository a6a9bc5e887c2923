package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured cmd string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure6(private val cmd: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "cmd $cmd")
    }

}
