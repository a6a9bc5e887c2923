/*
 * Write callback for OTA chunk writes that only logs each outcome. On success it prints the
 * written bytes as hex, and on failure it prints a bare message, so it neither retries nor reports
 * a result upward.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.StringUtils

class BluetoothOperateOtaChunkWriteCallback : BleWriteCallback() {
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        // justWrite is force-unwrapped, so a null byte array from the library throws here.
        LogUtils.d(
            "ota:ymodem发送数据成功=${
                StringUtils.byte2HexStr(
                    justWrite!!,
                    justWrite.size
                )
            }"
        )
    }

    override fun onWriteFailure(exception: BleException?) {
        LogUtils.d("ota:ymodem发送数据失败")
    }
}
