/*
 * Collects scan results whose advertised name contains "Moto", skipping devices already in
 * deviceList. Each new device is appended to deviceList and the adapter on the UI thread, and scan
 * failures are only logged.
 */
package com.pelsano.ranyoumotorcycle.ui

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

import com.pelsano.baselib.utils.LogUtil

class BluetoothScanCallbackImpl(private val bluetoothTest: BluetoothTest) :
    ScanCallback() {
    @SuppressLint("MissingPermission", "NotifyDataSetChanged")
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        val device = result?.device
        // The name test is case-sensitive, and deviceList.contains relies on BluetoothDevice
        // equality, which compares hardware addresses.
        if (device?.name != null
            && device.name.contains("Moto")
            && !bluetoothTest.deviceList.contains(device)
        ) {
            LogUtil.d("ITISTEST", "scan success ${result?.device?.name}")
            device?.let {
                bluetoothTest.runOnUiThread {
                    bluetoothTest.deviceList.add(it)
                    bluetoothTest.mAdapter?.addData(it)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        LogUtil.d("ITISTEST", "scan fail $errorCode")
    }
}
