/*
 * Function object that connects mConnect using mConnectCallback, and does nothing when mConnect is
 * null.
 */
package com.pelsano.ranyoumotorcycle.utils

object QJBTBluetoothUtilsSendData : () -> Unit {
    override fun invoke() {
        try {
            // A NegativeArraySizeException thrown by connect is caught and ignored.
            QJBTBluetoothUtils.mConnect?.connect(null, QJBTBluetoothUtils.mConnectCallback)
        } catch (exception: NegativeArraySizeException) {
        }
    }

}
