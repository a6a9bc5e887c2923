/*
 * Timer task run after a failed command write. It logs the exception together with the attempt
 * count, then passes the same bean back to operate.writeData for targetId.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.clj.fastble.exception.BleException
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.beans.car.BleWriteDataBean

import java.util.TimerTask

// Retries a failed write, counting the attempt on the bean
class RetryWriteTask(
    private val exception: BleException?,
    private val writeDataBean: BleWriteDataBean,
    private val operate: BluetoothOperate,
    private val targetId:String
) : TimerTask() {
    override fun run() {
        LogUtils.d("写入命令失败${exception},尝试重新下发${writeDataBean.count}")
        // The count is raised before resending, so WriteDataCallback's limit check sees this
        // attempt.
        writeDataBean.count++
        operate.writeData(targetId,writeDataBean)
    }

}
