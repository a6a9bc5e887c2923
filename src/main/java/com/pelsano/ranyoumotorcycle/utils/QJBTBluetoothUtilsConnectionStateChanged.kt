/*
 * Runnable that sends QJBTBluetoothUtils.tmpData again through sendData when run.
 */
package com.pelsano.ranyoumotorcycle.utils

object QJBTBluetoothUtilsConnectionStateChanged : Runnable{
    override fun run() {
        QJBTBluetoothUtils.sendData(
            QJBTBluetoothUtils.tmpData
        )
    }

}
