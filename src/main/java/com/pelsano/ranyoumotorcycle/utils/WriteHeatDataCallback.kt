/*
 * Heartbeat write callback that ignores success and only logs failures, so a failed heartbeat
 * causes no retry and no error report.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.brinonex.utillibrary.util.LogUtils

class WriteHeatDataCallback : BleWriteCallback() {
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

    }

    override fun onWriteFailure(exception: BleException?) {
        LogUtils.d("写入心跳命令失败${exception}")
    }
}
