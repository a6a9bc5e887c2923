/*
 * Runnable that resets the screen's device list so it shows only the connected device, then
 * removes the list's item-click listener.
 */
package com.pelsano.ranyoumotorcycle.ui

import android.bluetooth.BluetoothGatt

class BluetoothTestGattCallbackOnConnectionStateChangeClosure1x2(
    private val gattCallback: BluetoothTestGattCallback1,
    private val gatt: BluetoothGatt
) :
    Runnable {

    override fun run() {
        // Every step goes through ?., so nothing happens at all when mAdapter is null.
        gattCallback.test.mAdapter?.data?.clear()
        gattCallback.test.mAdapter?.notifyDataSetChanged()
        gattCallback.test.mAdapter?.addData(gatt.device)
        gattCallback.test.mAdapter?.onItemClickListener = null
    }

}
