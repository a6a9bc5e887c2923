/*
 * Handles BLE scan callbacks for one BluetoothUtils instance, reading and writing its shared
 * fields. Each scan result becomes the current device. When the device name matches bleName and no
 * GATT link is already connecting or connected, it starts the UI animation and opens a GATT
 * connection with the shared gattCallback. A failed scan clears the scanning flag and calls
 * scanBLE again ten seconds later.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.Handler

import com.pelsano.baselib.utils.LogUtil

class BluetoothUtilsScanCallback(private val utils: BluetoothUtils) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)

        // This field is overwritten on every result, including ones whose name does not match.
        utils.bluetoothDevice = result?.device
        //判断是否为目标设备
        if (utils.bluetoothDevice?.name != null && utils.bluetoothDevice?.name == utils.bleName) {
            LogUtil.d("ItIsBluetooth", "获取到对应蓝牙BLE设备")
            // Ignores repeat results while a connection is underway or already live.
            if (utils.bluetoothGatt != null && (utils.IsConnecting || utils.IsConnected)) {
                return
            }
            //以便更好的ui交互
            val context = utils.mContext
            // The animation callback fires only when mContext is an Activity, and it runs on that
            // Activity's UI thread.
            if (context is Activity) {
                context.runOnUiThread {
                    utils.callback?.startAnima()

                }
            }

            // Marked as connecting before connectGatt, so later scan results stop at the guard
            // above.
            utils.IsConnecting = true
            utils.IsConnected = false
            //执行连接操作
            utils.bluetoothGatt = utils.bluetoothDevice?.connectGatt(utils.mContext, false, utils.gattCallback)
            LogUtil.d("ItIsBluetooth", "开始连接目标设备")
        } else {
            LogUtil.d("ItIsBluetooth", "不是对应设备")
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        val errDetail = when (errorCode) {
            SCAN_FAILED_ALREADY_STARTED -> "Fails to start scan as BLE scan with the same settings is already started by the app."
            SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "Fails to start scan as app cannot be registered."
            SCAN_FAILED_INTERNAL_ERROR -> "Fails to start scan due an internal error"
            SCAN_FAILED_FEATURE_UNSUPPORTED -> "Fails to start power optimized scan as this feature is not supported."
            else -> ""
        }
        LogUtil.d("ItIsBluetooth", "Scan Fail\n${errDetail}")
        utils.scanning = false
        // Handler() binds to the calling thread's Looper, and the retry runs 10000 ms later.
        Handler().postDelayed(
            {
                utils.scanBLE()
            }, 10000
        )
    }
}
