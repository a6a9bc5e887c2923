/*
 * Gatt callback that passes each connection event to BluetoothOperate and cancels its scan/connect
 * timer task. Start, failure and success go to the matching operate methods. A disconnect first
 * tears down every device and the BleManager, then reports the connection as failed.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.bluetooth.BluetoothGatt
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.brinonex.utillibrary.util.LogUtils

class BluetoothOperateReconnectCallback(private val operate: BluetoothOperate) : BleGattCallback() {
    override fun onStartConnect() {
        // Every event force-unwraps mScanBleConnectTimerTask, so operate must set it before this
        // callback can fire.
        operate.mScanBleConnectTimerTask!!.cancel()
        LogUtils.d("尝试重新连接,onStartConnect")
        operate.onStartConnect()
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        LogUtils.d("尝试重新连接失败,onConnectFail$exception")
        operate.mScanBleConnectTimerTask!!.cancel()
        operate.onConnectResult(false)
    }

    override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        operate.mScanBleConnectTimerTask!!.cancel()
        operate.onConnectSuccess(bleDevice)
    }

    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int
    ) {
        // Operate clears its own state first, then the library drops all connections and releases
        // its resources, and only after that is failure reported and the timer cancelled.
        operate.disBle()
        BleManager.getInstance().disconnectAllDevice()
        BleManager.getInstance().destroy()
        operate.onConnectResult(false)
        operate.mScanBleConnectTimerTask!!.cancel()
    }
}
