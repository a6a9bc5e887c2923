/*
 * Runnable that logs a frame's data field. When the crypto field is exactly "02", it also decrypts
 * the data with the owning screen's AES128_SEED. The result goes into the AtomicReference that the
 * summary runnable later displays.
 */
package com.pelsano.ranyoumotorcycle.ui

import com.pelsano.baselib.utils.LogUtil
import com.pelsano.ranyoumotorcycle.utils.EncryptionUtils
import java.util.concurrent.atomic.AtomicReference

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x7(
    private val gattCallback: BluetoothTestGattCallback1,
    private val data: String,
    private val crypto: String,
    private val decrypt: AtomicReference<String?>
) :
    Runnable {

    override fun run() {
        LogUtil.d("ITISTEST", "data " + data)
        // Any other crypto value leaves the shared reference as it was.
        if (crypto == "02") {
            try {
                decrypt.set(
                    EncryptionUtils.decrypt(data, gattCallback.test.AES128_SEED))
                LogUtil.d("ITISTEST", "decrypt " + decrypt.get())
            } catch (e: Exception) {
                // a failed decryption leaves the previous value in place
            }
        }
    }

}
