/*
 * Runnable that, when run, shows a toast with the hex form of a GATT characteristic's current
 * value.
 */
package com.pelsano.ranyoumotorcycle.ui

import android.bluetooth.BluetoothGattCharacteristic
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.utils.StringUtil

class BluetoothTestGattCallbackOnCharacteristicChangedClosure1x1(private val characteristic: BluetoothGattCharacteristic) :
    Runnable {

    override fun run() {
        // The value is read only when this runs, so any update that arrives before then is what
        // gets shown.
        ToastUtils.show("characteristic有数据上报\n" + StringUtil.byte2HexStr(characteristic.value,characteristic.value.size))
    }

}
