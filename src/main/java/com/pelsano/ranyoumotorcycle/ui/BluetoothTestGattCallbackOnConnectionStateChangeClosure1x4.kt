/*
 * Runnable that opens a direct GATT connection to the screen's stored device and keeps the
 * returned handle in bluetoothGatt. It passes the same gattCallback back in, so events from the
 * new connection reach that callback.
 */
package com.pelsano.ranyoumotorcycle.ui

import android.os.Build

class BluetoothTestGattCallbackOnConnectionStateChangeClosure1x4(private val gattCallback: BluetoothTestGattCallback1) :
    Runnable {

    override fun run() {
        // API 23 and later use the connectGatt overload that takes a transport argument, which
        // older versions lack. A null device leaves bluetoothGatt null.
        gattCallback.test.bluetoothGatt = if (Build.VERSION.SDK_INT >= 23) {
            gattCallback.test.device?.connectGatt(gattCallback.test, false, gattCallback, 2)
        } else {
            gattCallback.test.device?.connectGatt(gattCallback.test, false, gattCallback)
        }
    }

}
