/*
 * Wires the scan button. Each press sets the list's item-click handler to connect to the chosen
 * device, empties the device list and adapter, and starts a BLE scan on a new thread if Bluetooth
 * is on.
 */
package com.pelsano.ranyoumotorcycle.ui

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Build
import android.widget.Button

import com.pelsano.baselib.utils.ToastUtils

class BluetoothInitClickAction(private val bluetoothTest: BluetoothTest) :
    Function1<Button, Unit> {
    @SuppressLint("MissingPermission", "NotifyDataSetChanged")
    override fun invoke(button: Button) {
        // The listener is replaced on every press, so only one handler is active.
        bluetoothTest.mAdapter?.setOnItemClickListener { adapter, view, position ->
            bluetoothTest.device = bluetoothTest.mAdapter?.getItem(position)
            bluetoothTest.runOnUiThread { //连接
                // Any earlier GATT client is disconnected and closed first, so only one connection
                // is held at a time. autoConnect false makes a direct attempt, and TRANSPORT_LE
                // forces LE on API 23 and above.
                bluetoothTest.bluetoothGatt?.disconnect()
                bluetoothTest.bluetoothGatt?.close()
                bluetoothTest.bluetoothGatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    bluetoothTest.device?.connectGatt(
                        bluetoothTest,
                        false,
                        bluetoothTest.gattCallback,
                        BluetoothDevice.TRANSPORT_LE
                    )
                } else {
                    bluetoothTest.device?.connectGatt(
                        bluetoothTest, false, bluetoothTest.gattCallback
                    )
                }
            }
        }

        //开始扫描
        bluetoothTest.deviceList.clear()
        // Clearing deviceList as well lets the scan callback's duplicate check start afresh for
        // the new scan.
        bluetoothTest.mAdapter?.data?.clear()
        bluetoothTest.mAdapter?.notifyDataSetChanged()

        if (bluetoothTest.bluetoothIsEnable()) {
            Thread { bluetoothTest.scanBLE() }.start()
        } else {
            ToastUtils.show("请先打开蓝牙再进行搜索")
        }
    }

}
