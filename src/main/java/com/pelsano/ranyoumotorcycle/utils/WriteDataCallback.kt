/*
 * Result handler for command writes. Success is reported through
 * BluetoothDataUtils.dispatchControlResult(true). A failure schedules a retry after 100 ms while
 * the bean's count allows it; otherwise it reports false and logs the error through operate.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.beans.car.BleWriteDataBean

import java.util.Timer

class WriteDataCallback(
    private val writeDataBean: BleWriteDataBean,
    private val operate: BluetoothOperate,
    private val targetId: String
) : BleWriteCallback() {
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
       BluetoothDataUtils.mInstance.dispatchControlResult(true)
    }

    override fun onWriteFailure(exception: BleException?) {
        // A bean whose count starts at 0 gets retries at counts 0 through 3, so four retries,
        // before the fifth failure gives up.
        if (writeDataBean.count <= 3) {
            // Each retry creates a new Timer that runs once after 100 ms.
            Timer().schedule(
                RetryWriteTask(
                    exception,
                    writeDataBean,
                    operate,
                    targetId
                ), 100
            );
        } else {
            BluetoothDataUtils.mInstance.dispatchControlResult(false)
            LogUtils.d("写入命令失败:${exception}")
            operate.onBlueErrLog("写入命令失败:${exception}")
        }
    }
}
