/*
 * Runnable singleton with an empty run method, usable as a no-op task.
 */
package com.pelsano.ranyoumotorcycle.utils

object BluetoothUtilsWriteNoOp : Runnable {
    override fun run() {
    }

}
