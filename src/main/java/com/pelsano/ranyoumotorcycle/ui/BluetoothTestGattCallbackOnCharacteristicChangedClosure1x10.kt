/*
 * Runnable that shows one toast listing each parsed frame field from header to footer, then logs
 * that parsing finished. The decrypted text comes from an AtomicReference shared with the
 * decrypting runnable, so that runnable must run first for its result to appear here.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.ToastUtils
import java.util.concurrent.atomic.AtomicReference

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x10(
    private val header: String,
    private val lenth: String,
    private val crypto: String,
    private val aid: String,
    private val cmd: String,
    private val data: String,
    private val decrypt: AtomicReference<String?>,
    private val crc: String,
    private val footer: String
) :
    Runnable {

    override fun run() {
        // decrypt.get() is read at run time, and a null reference prints as the text null.
        ToastUtils.show(
            "数据解析完成\n" +
                    "header " + header + "\n" +
                    "lenth " + lenth + "\n" +
                    "crypto " + crypto + "\n" +
                    "aid " + aid + "\n" +
                    "cmd " + cmd + "\n" +
                    "data " + data + "\n" +
                    "DECRYPT " + decrypt.get() + "\n" +
                    "crc " + crc + "\n" +
                    "footer " + footer
        )
        // ITISTEST is the same tag the per-field runnables use, so the whole parse trace can be
        // filtered together.
        LogUtil.d("ITISTEST", "数据解析完成")
    }
}
