/*
 * Runnable that, when run, toasts a notice that a characteristic reported data, followed by all
 * captured bytes as a hex string.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.utils.StringUtil

/**
 * 特征值上报日志
 */
internal class BluetoothTestTestDataClosure(private val testData: ByteArray) : Runnable {
    override fun run() {
        val msg =
            "characteristic有数据上报\n${StringUtil.byte2HexStr(testData, testData.size)}"
        ToastUtils.show(msg)
    }

}
