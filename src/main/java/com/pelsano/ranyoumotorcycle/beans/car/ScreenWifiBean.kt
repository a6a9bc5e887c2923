package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

//显示二压需要用到的wifi信息数据

data class ScreenWifiBean(
    //二维码编码结果
    @SerializedName("businessCode")
    var deviceId: String?,

    //二维码中license
    @SerializedName("code")
    var licenseId: String?,

    //二维码信息，连接需要
    @SerializedName("qrCodeInfo")
    var qrCodeInfo: String?,

    // 车辆连接用蓝牙名称
    @SerializedName("btBleName")
    var btBleName: String?
)
