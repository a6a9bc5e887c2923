/*
 * A TimerTask that, on each run, writes the fixed data bytes to the heartbeat characteristic under
 * the configured service of the given device, with splitting turned off; WriteHeatDataCallback
 * only logs a failed write.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.pelsano.ranyoumotorcycle.app.Constants

import java.util.TimerTask

class BluetoothOperateHeartbeatTask(private val bleDevice: BleDevice, private val data: ByteArray) :
    TimerTask() {
    override fun run() {
        BleManager.getInstance().write(
            bleDevice,
            Constants.SERVICE_UUID.toString(),
            Constants.HEART_BEAT_UUID.toString(),
            data,
            false,
            WriteHeatDataCallback()
        )
    }
}
