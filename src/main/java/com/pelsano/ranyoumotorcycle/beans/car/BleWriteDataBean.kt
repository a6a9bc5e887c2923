package com.pelsano.ranyoumotorcycle.beans.car

import com.clj.fastble.data.BleDevice

/**
 * One queued write to the motorcycle: the device, the characteristic written to (uuid as text) and
 * the frame bytes. count is the number of retries made so far; WriteDataCallback stops retrying
 * once it passes 3.
 */
data class BleWriteDataBean(
    val bleDevice: BleDevice,
    val uuid_write: String,
    val data: ByteArray,
    var count: Int = 0
)
