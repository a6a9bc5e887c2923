/*
 * Runnable that starts QJBTBluetoothUtils.scanBluetoothDevices again each time it runs.
 */
package com.pelsano.ranyoumotorcycle.utils

object QJBTBluetoothUtilsDiscoveryStop : Runnable {
    override fun run() {
        QJBTBluetoothUtils.scanBluetoothDevices()
    }

}
