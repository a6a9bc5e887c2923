/*
 * Runnable singleton whose run method does nothing when it is posted or called.
 */
package com.pelsano.ranyoumotorcycle.utils

object BluetoothUtilsGattCallbackDescriptorWrite : Runnable {

    override fun run() {
    }

}
