/*
 * Runnable that calls HeatBeat only while QJBTBluetoothUtils.isNeedHeat is true.
 */
package com.pelsano.ranyoumotorcycle.utils

object QJBTBluetoothUtilsHeatBeatTask : Runnable{
    override fun run() {
        if (QJBTBluetoothUtils.isNeedHeat) QJBTBluetoothUtils.HeatBeat()
    }

}
