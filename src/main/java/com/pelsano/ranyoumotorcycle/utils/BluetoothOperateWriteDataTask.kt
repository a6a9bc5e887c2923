/*
 * Timer task that makes one write of a BleWriteDataBean's data to the bean's own characteristic
 * under the configured service. Its WriteDataCallback gets the same bean, operate and targetId, so
 * a failed write can be retried with identical inputs.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.clj.fastble.BleManager
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.car.BleWriteDataBean

import java.util.TimerTask

class BluetoothOperateWriteDataTask(
    private val writeDataBean: BleWriteDataBean,
    private val operate: BluetoothOperate,
    private val targetId: String
) : TimerTask() {
    override fun run() {
        BleManager.getInstance().write(
            writeDataBean.bleDevice,
            Constants.SERVICE_UUID.toString(),
            writeDataBean.uuid_write,
            writeDataBean.data,
            false,
            WriteDataCallback(writeDataBean, operate, targetId)
        )
    }

}
