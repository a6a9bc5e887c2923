/*
 * Holds one vehicle's summary as Gson reads it, with each annotated field taken from the JSON key
 * in its @SerializedName, so pic comes from picPathNew and isServiceExpire from isOutDate. The
 * fields status, isChoose, isHaveLocation and isHaveTrack carry no annotation, so Gson matches
 * them by their own names. The helper checks derive fuel and terminal kind from the raw codes.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class SimpleMotorInfo(
    //车辆id
    @SerializedName("id")
    var id: String,
    //1 油车
    @SerializedName("fuel")
    var fuel: Int = 0,
    @SerializedName("bleName")
    var bleName: String?,
    @SerializedName("presetKey")
    var presetKey: String?,
    @SerializedName("brand")
    var brand: String,
    @SerializedName("isDefault")
    var isDefault: Boolean,
    @SerializedName("modelName")
    var modelName: String,
    @SerializedName("picPathNew")
    var pic: String,
    //是否安装TBox
    @SerializedName("hasTBox")
    var hasTBox: Boolean,
    //车辆vin码
    @SerializedName("vin")
    var vin: String,
    //IMEI码
    @SerializedName("imei")
    var imei: String?,
    //车牌
    @SerializedName("license")
    var license: String?,
    //消息
    @SerializedName("remindStr")
    var remindStr: String?,
    //是否可以安装智能设备，true 可以安装，false不能安装
    @SerializedName("canInstallTbox")
    var canInstallTbox: Boolean?,
    //是否是车辆分享 true 是， false 不是
    @SerializedName("isShare")
    var isShare: Boolean,
    //是否为铅酸电池
    @SerializedName("isAcidBattery")
    var isAcidBattery: Boolean,
    //昵称
    @SerializedName("nickName")
    var nickName: String?,
    //服务到期 true到期  false没有到期
    @SerializedName("isOutDate")
    var isServiceExpire: Boolean,
    @SerializedName("brandCode")
    var brandCode: String?,
    @SerializedName("vmid")
    var vMid: String?,
    @SerializedName("isIntelligentUnit")
    var isIntelligentUnit: Boolean = false,
    /* 设备终端类型
      * 4   蓝牙模块
      * 5   网络盒子
     * */
    @SerializedName("terminalType")
    var terminalType: Int?,
    var status: MotorStatus?,
    var isChoose: Boolean = false,
    var isHaveLocation: Boolean?,
    var isHaveTrack: Boolean?,
) {
    /**
     * Only fuel 1 counts as an oil vehicle; the default 0 or any other code gives false.
     */
    fun isOilMotor() = fuel == 1

    /**
     * True only for terminal type 4, the Bluetooth module; null gives false.
     */
    fun isBlueTooth() = terminalType != null && terminalType == 4

    /**
     * True only for terminal type 5, the network box; null, 4 and all other values give false.
     */
    fun isOnlyNetBox() = terminalType != null && terminalType == 5

    // Callers read these flags both as calls and as properties.
    @get:JvmName("oilMotorFlag")
    val isOilMotor: Boolean get() = isOilMotor()

    /**
     * Without the renamed getter, this property and the function above would both compile to
     * isBlueTooth() on the JVM and clash.
     */
    @get:JvmName("blueToothFlag")
    val isBlueTooth: Boolean get() = isBlueTooth()

    @get:JvmName("onlyNetBoxFlag")
    val isOnlyNetBox: Boolean get() = isOnlyNetBox()

    /**
     * The isServiceExpire property's getter already compiles to isServiceExpire() on the JVM, so
     * this function needs another JVM name.
     */
    @JvmName("serviceExpireFlag")
    fun isServiceExpire(): Boolean = isServiceExpire
}
