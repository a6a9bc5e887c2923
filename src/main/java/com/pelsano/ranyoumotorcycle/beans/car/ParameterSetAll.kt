/*
 * Holds a vehicle's configurable parameters as key/value items; each getter picks one setting by
 * key, and the last matching item wins.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

/**
 *  车辆可配置参数结构体
 */
data class ParameterSetAll(

    @SerializedName("orgData")
    val orgData: String,

    @SerializedName("time")
    val time: Long,

    @SerializedName("setList")
    val setList: List<ParameterSetItem>
) {

    //蓝牙钥匙码
    val blueKey: Int get() {
        val item = setList.findLast { it.setKey == "0727" }
        // A missing key yields 0, but a value that isn't a decimal integer makes toInt throw.
        return item?.setValue?.toInt() ?: 0
    }

    //蓝牙钥匙类型
    val blueKeyType: Int get() {
        val item = setList.findLast { it.setKey == "073D" }
        return item?.setValue?.toInt() ?: 2
    }
}
