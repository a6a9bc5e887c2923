package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

/**
 *  description : 配置（复位、启动、锁车等）
 */
data class SetVehicleConditionBean (
    @SerializedName("type")
    var type: String,    //目前支持复位1，启动2，锁车3。，减速、加速请连续调取手柄速度接口
    @SerializedName("resultObject")
    var resultObject: String
)
