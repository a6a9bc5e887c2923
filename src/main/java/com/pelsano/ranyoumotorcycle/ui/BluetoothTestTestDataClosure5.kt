package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured aid string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure5(private val aid: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "aid $aid")
    }

}
