/*
 * Runnable that asks the BTManager singleton to start Bluetooth device discovery.
 */
package com.pelsano.ranyoumotorcycle.utils

import cn.wandersnail.bluetooth.BTManager

object QJBTBluetoothUtilsProxyListenerOnServiceConnected : Runnable {
    override fun run() {
        BTManager.getInstance().startDiscovery()
    }

}
