/*
 * Runnable that, when run, shows one toast listing every captured frame field and then writes a
 * debug entry under the ITISTEST tag. Only the decrypted value is read from its AtomicReference at
 * run time, so a value set after construction but before run still appears, and a null prints as
 * the text null.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil
import com.pelsano.baselib.utils.ToastUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * 解析完成
 */
internal class BluetoothTestTestDataClosure10(
    private val header: String,
    private val lenth: String,
    private val crypto: String,
    private val aid: String,
    private val cmd: String,
    private val data: String,
    private val decrypt: AtomicReference<String?>,
    private val crc: String,
    private val footer: String
) : Runnable {
    override fun run() {
        ToastUtils.show(
            "数据解析完成\nheader ${header}\nlenth $lenth\ncrypto $crypto\naid $aid\ncmd ${cmd}" +
                "\ndata $data\nDECRYPT ${decrypt.get()}\ncrc $crc\nfooter $footer"
        )
        LogUtil.d("ITISTEST", "数据解析完成")
    }

}
