package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil

/**
 * Runnable that, when run, logs the captured crc string under the ITISTEST tag.
 */
internal class BluetoothTestTestDataClosure8(private val crc: String) : Runnable {
    override fun run() {
        LogUtil.d("ITISTEST", "crc $crc")
    }

}
