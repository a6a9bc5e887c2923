/*
 * Maps each BleControlType to the four-character hex command code for a Bluetooth request to the
 * vehicle. The private constants hold the codes, and getCmd is the only way out of this object: a
 * caller passes a type and gets back its code, or an empty string for a type with no branch.
 * Several types share one code, so the returned string alone does not always say which type was
 * asked for.
 */
package com.pelsano.ranyoumotorcycle.beans.car

/**
 * Because the codes are private, adding a command means adding a constant, a BleControlType value
 * and a branch in getCmd; without the branch the new type falls into else and yields an empty
 * string.
 */
object BleCmdRequest {
    /**身份验证*/
    private const val Authority = "01FE"

    /**整车控制*/
    private const val Control = "02FE"

    /**车辆信息查询*/
    private const val Check = "03FE"

    /**心跳*/
    private const val Heart = "04FE"

    /**设防*/
    private const val Defend = "05FE"

    /**查询日志*/
    private const val Log = "08FE"

    /**导航信息推送*/
    private const val Navigation = "09FE"

    /**查询mac*/
    private const val MacQuery = "10FE"

    /**NFC列表*/
    private const val NFCList = "12FE"

    /**NFC删除*/
    private const val NFCDelete = "13FE"

    /**NFC开启状态查询*/
    private const val NFCOpenStatus = "14FE"

    /**机油、里程、电量等状态查询*/
    private const val OilSimpleStatusCheck = "15FE"

    /**电池信息反馈查询*/
    private const val EleSimpleStatusCheck = "16FE"

    /**行程汇总查询*/
    private const val SummaryItineraryCheck = "18FE"

    /**参数设置*/
    private const val ParameterSet = "19FE"

    /**参数查询*/
    private const val AllParameterSet = "20FE"

    /**轮胎压力查询*/
    private const val TirePressureCheck = "21FE"

    /**车辆检测查询*/
    private const val VehicleInspection = "22FE"

    /**中控屏监控画面图片帧传输*/
    private const val MobilePanel = "23FE"

    /**OTA任务查询*/
    private const val OTATask = "24FE"

    /**空中刷写*/
    private const val OTABrush = "25FE"

    /**历史报告查询*/
    private const val HistoryReportCheck = "26FE"

    /**物理钥匙配置*/
    private const val PhysicalKey = "27FE"

    /**查询防盗配置*/
    private const val QueryDefend = "28FE"

    /**数据输出切换*/
    private const val OnlyBleData = "29FE"

    /**查询OTA版本信息*/
    private const val OtaVersion = "3001"

    /**灯效控制*/
    private const val AtmosphereLights = "31FE"

    /**灯效查询*/
    private const val QueryAtmosphereLights = "32FE"

    /**P档控制*/
    private const val AutoPark = "33FE"

    /**P档查询*/
    private const val QueryAutoPark = "34FE"

    /**档位控制*/
    private const val Gear = "35FE"

    /**档位查询*/
    private const val QueryGear = "36FE"

    /**定制音设置*/
    private const val CustomSound = "37FE"

    /**定制音播放状态*/
    private const val CustomSoundStatus = "38FE"

    /**蓝牙钥匙绑定*/
    private const val BindNearbyBlueMac = "39FE"

    /**要求上传定位信息*/
    private const val RequireBt = "40FE"

    /**上传转向灯及制动状态*/
    private const val SBC = "41FE"

    /**注册附近蓝牙监听*/
    private const val RegisterNearbyBlueListener = "43FE"

    /**查询附近蓝牙连接记录*/
    private const val QueryNearbyBlueConnectHistory = "44FE"

    /**清除蓝牙连接记录*/
    private const val DeleteNearbyBlueConnectHistory = "45FE"

    /**清除蓝牙钥匙*/
    private const val DeleteBlueKey = "46FE"

    /**定制音类型查询*/
    private const val QueryCustomSoundType = "47FE"

    /**获取指令*/
    fun getCmd(type: BleControlType): String {
        // Each call gets a fresh buffer, and each branch appends at most one constant, so the
        // result is one code or nothing.
        val buffer = StringBuffer()
        // The else branch catches NONE, GpsCheck and SyncNearbyBlueMacCheck, which have no code
        // here, so getCmd returns an empty string for them instead of throwing.
        when (type) {
            BleControlType.CheckPermission -> {
                buffer.append(Authority)
            }
            // These twelve control types all yield "02FE", for example getCmd(Seat) and
            // getCmd(FuelTank) both return "02FE", so this result alone cannot tell them apart.
            BleControlType.LockOFF,
            BleControlType.LockON,
            BleControlType.FindCar,
            BleControlType.Card,
            BleControlType.CardImitate,
            BleControlType.Seat,
            BleControlType.NFCOn,
            BleControlType.NFCOff,
            BleControlType.TailPackage,
            BleControlType.FuelTank,
            BleControlType.StopNearbyBlueScan,
            BleControlType.StarNearbyBlueScan, -> {
                buffer.append(Control)
            }
            BleControlType.Checked -> {
                buffer.append(Check)
            }
            BleControlType.HeartBeat -> {
                buffer.append(Heart)
            }
            BleControlType.Defend -> {
                buffer.append(Defend)
            }
            BleControlType.Log -> {
                buffer.append(Log)
            }
            // All three navigation phases share "09FE", so getCmd(NavigationStart) equals
            // getCmd(NavigationEnd).
            BleControlType.NavigationStart,
            BleControlType.NavigationIng,
            BleControlType.NavigationEnd,
            -> {
                buffer.append(Navigation)
            }
            BleControlType.QueryMac -> {
                buffer.append(MacQuery)
            }
            BleControlType.NFCList -> {
                buffer.append(NFCList)
            }
            BleControlType.NFCDelete -> {
                buffer.append(NFCDelete)
            }
            BleControlType.NFCOpenStatus -> {
                buffer.append(NFCOpenStatus)
            }
            BleControlType.OilSimpleStatusCheck -> {
                buffer.append(OilSimpleStatusCheck)
            }
            BleControlType.EleSimpleStatusCheck -> {
                buffer.append(EleSimpleStatusCheck)
            }
            BleControlType.SummaryItineraryCheck -> {
                buffer.append(SummaryItineraryCheck)
            }
            BleControlType.ParameterSet -> {
                buffer.append(ParameterSet)
            }
            // Type and constant names differ here: QueryParameterSet takes AllParameterSet,
            // "20FE", while the ParameterSet type above takes "19FE".
            BleControlType.QueryParameterSet -> {
                buffer.append(AllParameterSet)
            }
            BleControlType.TirePressureCheck -> {
                buffer.append(TirePressureCheck)
            }
            BleControlType.VehicleInspection -> {
                buffer.append(VehicleInspection)
            }
            BleControlType.MobilePanel -> {
                buffer.append(MobilePanel)
            }
            BleControlType.OTATask -> {
                buffer.append(OTATask)
            }
            BleControlType.OTABrush -> {
                buffer.append(OTABrush)
            }
            BleControlType.HistoryReportCheck -> {
                buffer.append(HistoryReportCheck)
            }
            BleControlType.PhysicalKey -> {
                buffer.append(PhysicalKey)
            }
            BleControlType.QueryDefend -> {
                buffer.append(QueryDefend)
            }
            // BlueDataSwitch maps to the constant OnlyBleData, "29FE", so a search by the type
            // name will not find its code.
            BleControlType.BlueDataSwitch -> {
                buffer.append(OnlyBleData)
            }
            BleControlType.OTAVersion -> {
                buffer.append(OtaVersion)
            }
            BleControlType.AtmosphereLights -> {
                buffer.append(AtmosphereLights)
            }
            BleControlType.QueryAtmosphereLights -> {
                buffer.append(QueryAtmosphereLights)
            }
            // The setting types map to constants without the Set prefix: SetAutoPark takes
            // AutoPark, "33FE", and SetGear below takes Gear, "35FE", while their query types take
            // "34FE" and "36FE".
            BleControlType.QueryAutoPark -> {
                buffer.append(QueryAutoPark)
            }
            BleControlType.SetAutoPark -> {
                buffer.append(AutoPark)
            }
            BleControlType.CustomSound -> {
                buffer.append(CustomSound)
            }
            BleControlType.CustomSoundStatus -> {
                buffer.append(CustomSoundStatus)
            }
            BleControlType.BindNearbyBlueMac -> {
                buffer.append(BindNearbyBlueMac)
            }
            BleControlType.QueryGear -> {
                buffer.append(QueryGear)
            }
            BleControlType.SetGear -> {
                buffer.append(Gear)
            }
            BleControlType.RequireBt -> {
                buffer.append(RequireBt)
            }
            BleControlType.SBC -> {
                buffer.append(SBC)
            }
            BleControlType.RegisterNearbyBlueListener -> {
                buffer.append(RegisterNearbyBlueListener)
            }
            BleControlType.QueryNearbyBlueConnectHistory -> {
                buffer.append(QueryNearbyBlueConnectHistory)
            }
            BleControlType.DeleteNearbyBlueConnectHistory -> {
                buffer.append(DeleteNearbyBlueConnectHistory)
            }
            BleControlType.DeleteBlueKey -> {
                buffer.append(DeleteBlueKey)
            }
            BleControlType.QueryCustomSoundType -> {
                buffer.append(QueryCustomSoundType)
            }
            else -> {
            }
        }
        // An empty buffer gives an empty string, the only result that is not four characters long.
        return buffer.toString()
    }
}
