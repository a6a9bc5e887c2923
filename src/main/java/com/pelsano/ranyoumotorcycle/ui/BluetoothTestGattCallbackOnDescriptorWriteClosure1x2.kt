/*
 * Runnable that asks the owning screen to write its "鉴权" (authentication) command.
 */
package com.pelsano.ranyoumotorcycle.ui

class BluetoothTestGattCallbackOnDescriptorWriteClosure1x2(private val gattCallback: BluetoothTestGattCallback1) :
    Runnable {

    override fun run() {
        gattCallback.test.write("鉴权")
    }
}
