/*
 * Describes one vehicle-control entry deserialized by Gson, with icon URLs, a link, an equipment
 * code, integer flags and a controlStatus field that has no explicit JSON name. Boolean helpers
 * turn the integer codes into checks: isPaidService of 1 means restricted, isAvailability of 0
 * means usable during OTA, and controlStatus splits into open, closed or in progress. Companion
 * constants supply string keys and integer codes, and controlALL builds a key list from them.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

class ControlType(
    @SerializedName("name")
    var name: String,

    @SerializedName("url")
    var url: String,

    @SerializedName("darkUrl")
    var darkUrl: String?,

    @SerializedName("jumpLink")
    var jumpLink: String?,

    @SerializedName("motorTypeEquipCode")
    var motorTypeEquipCode: String,

    @SerializedName("type")
    var type: Int,

    @SerializedName("status")
    var status: Int,

    /**
     * 车控按钮是否限制权益使用
     * 1 限制权益使用
     */
    @SerializedName("isRestrictions")
    var isPaidService: Int,
    /**
     * OTA 升级期间车控按钮是否可用
     * 0 可用
     */
    @SerializedName("isAvailability")
    var isAvailability: Int = 0,

    var controlStatus: Int = 0
){

    /**
     * The JSON isRestrictions value lands in isPaidService. Only exactly 1 counts as restricted,
     * so 0, 2 or any other code returns false.
     */
    fun isRestrictions(): Boolean {
        return isPaidService == 1
    }

    /**
     * A controlStatus of 1 means open, and isClose and isDoing split the remaining values so that
     * each status matches exactly one of the three checks.
     */
    fun isOpen(): Boolean {
          return controlStatus == 1
    }


    fun isClose(): Boolean {
       return controlStatus == 0
    }

    /**
     * Any value other than 0 or 1 counts as in progress, for example a controlStatus of 2 or -1.
     */
    fun isDoing(): Boolean {
        return controlStatus != 0 && controlStatus != 1
    }

    /**
     * OTA 升级期间是否可用
     */
    fun isCanUseWithOta():Boolean{
        // Unlike the restriction flag, 0 is the positive case here, and any nonzero isAvailability
        // code returns false.
        return isAvailability == 0
    }

    /**
     * 深色主题下优先使用 darkUrl
     */
    // Callers read these flags both as calls and as properties.
    @get:JvmName("restrictionsFlag")
    val isRestrictions: Boolean get() = isRestrictions()

    /**
     * Without JvmName these property getters would compile to the same JVM signatures as the
     * isRestrictions, isDoing and isCanUseWithOta functions. The renamed getters return exactly
     * what the functions return.
     */
    @get:JvmName("doingFlag")
    val isDoing: Boolean get() = isDoing()

    @get:JvmName("canUseWithOtaFlag")
    val isCanUseWithOta: Boolean get() = isCanUseWithOta()

    /**
     * Returns darkUrl only when the dark theme is requested and darkUrl holds text. For example, a
     * dark theme with darkUrl null or empty falls back to url.
     */
    fun getControlIcon(isDarkTheme: Boolean): String {
        if (isDarkTheme && !darkUrl.isNullOrEmpty()) {
            return darkUrl!!
        }
        return url
    }

    /**
     * Holds string keys, which controlALL draws on, and integer codes whose own comments name lock
     * modes. No method of this class reads them.
     */
    companion object {
        /**
         * 查车（寻车）
         */
        const val SearchMotor = "findCar"
        /**
         * 地址位置
         */
        const val Location = "location"
        /**
         * 电子围栏（不停车）
         */
        const val ElectronicFence = "electronicFence"
        /**
         * 骑行统计（历史轨迹）
         */
        const val TrackCycling = "trackCycling"
        /**
         * 骑行统计
         */
        const val CyclingStatistics = "cyclingStatistics"
        /**
         * 行驶记录
         */
        const val DrivingRecords = "drivingRecords"
        /**
         * 电动车骑行统计
         */
        const val ZYDrivingRecords = "zyDrivingRecords"
        /**
         * 座垫
         */
        const val Cushion = "cushion"
        /**
         * 车机设置
         */
        const val MotorSet = "motorSet"
        /**
         * 车机设置
         */
        const val MotorSetEle = "motorSetEle"
        /**
         * 防盗 ：锁网
         */
        const val LockNet = "lockNet"
        /**
         * 防盗 ：防盗
         */
        const val GuardAgainst = "preventionOfBurglary"
        /**
         * 仪表盘设置：仪表盘
         */
        const val MobilePanel = "dashboard"
        /**
         * 工具箱：导航
         */
        const val Navigator = "navigator"
        /**
         * 运动健康
         */
        const val MotorHealth = "motorHealth"
        /**
         * 电动车运动健康
         */
        const val BSDrivingRecordsEle = "bsDrivingRecordsEle"
        /**
         * 蓝牙运动健康
         */
        const val BSDrivingRecords = "bsDrivingRecords"
        /**
         * 工作台
         */
        const val Toolbox = "toolbox"
        /**
         * 投屏
         */
        const val ProjectionScreen = "screen"
        /**
         * 手机蓝牙钥匙
         */
        const val MobileKey = "blueKey"
        /**
         * 简易导航
         * */
        const val BlueSimpleNavi = "blueSimpleNavi"
        /**
         * 简易导航新版
         * */
        const val BlueSimpleNaviV2 = "blueSimpleNaviV2"
        /**
         * 远程升级 OTA升级
         */
        const val OTA = "ota"
        /**
         * 打开尾箱
         */
        const val OpenTailPackage = "openTailPackage"
        /**
         * 打开加油口
         */
        const val OpenFuelTank = "openFuelTank"

        /**
         * 续航里程
         */
        const val Base_Endurance = "endurance"

        /**
         * 功率
         */
        const val Base_Power = "power"

        /**
         * 自动锁车
         */
        const val Lock_Auto = 3

        /**
         * 手动锁车 默认 手动解锁、自动锁车
         */
        const val Lock_Hand = 2

        /**
         * 手动锁车
         */
        const val Lock_Open_Close_Hand = 4

        /**
         * As a getter, it builds a new mutable list on every read, so a caller's changes do not
         * carry over to later reads. Suffixed entries come from concatenation: for example,
         * MotorHealth + "Blue" gives "motorHealthBlue", and MotorSet + "Ele" gives the same text
         * as MotorSetEle. Some constants, such as Location and OpenFuelTank, are left out.
         */
        val controlALL: MutableList<String>
            get() {
                return listOf(
                    ElectronicFence,
                    GuardAgainst,
                    SearchMotor,
                    ProjectionScreen,
                    Cushion,
                    OTA,
                    CyclingStatistics,
                    MotorSet,
                    LockNet,
                    Navigator,
                    MotorHealth,
                    DrivingRecords,
                    BSDrivingRecords,
                    Toolbox,
                    MotorHealth + "Blue",
                    MotorSet + "Blue",
                    OTA + "Blue",
                    "vibrationProtectionBlue",
                    MobileKey,
                    BlueSimpleNavi,
                    MobilePanel,
                    CyclingStatistics + "Ele",
                    MotorHealth + "Ele",
                    BSDrivingRecordsEle,
                    Toolbox + "Ele",
                    ElectronicFence + "Ele",
                    OTA + "Ele",
                    "mobileKeyEle",
                    MotorSet + "Ele",
                    "runningLaps",
                    BlueSimpleNaviV2,
                    Base_Endurance,
                    Base_Power
                ).toMutableList()

            }
    }
}
