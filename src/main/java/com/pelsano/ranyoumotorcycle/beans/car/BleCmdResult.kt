package com.pelsano.ranyoumotorcycle.beans.car

/**命令回传*/
object BleCmdResult {
    /**鉴权认证*/
    const val Authority = "0101"

    /**整车控制*/
    const val Control = "0201"

    /**状态反馈*/
    const val Status = "0301"

    /**协议回复*/
    const val Examine = "0701"

    /**日志上报*/
    const val Log = "0801"

    /**设防*/
    const val Defend = "0501"

    /**MAC地址*/
    const val Mac = "1001"

    /**NFC查询*/
    const val NfcList = "1201"

    /**NFC删除*/
    const val NfcDelete = "1301"

    /**NFC状态*/
    const val NfcCheckStatus = "1401"

    /**机油简化数据回传*/
    const val OilSimpleStatus = "1501"

    /**电池简化数据回传*/
    const val EleSimpleStatus = "1601"

    /**定位信息上报*/
    const val GpsReport = "1701"

    /**行程汇总回传*/
    const val SummaryItinerary = "1801"

    /**参数设置-修改*/
    const val ParameterSet = "1901"

    /**全部参数信息*/
    const val AllParameterSet = "2001"

    /**胎压信息回传*/
    const val TirePressure = "2101"

    /**车况检测信息*/
    const val VehicleInspection = "2201"

    /**中控屏监控画面回传*/
    const val MobilePanel = "2301"

    /**OTA任务回传*/
    const val OTATask = "2401"

    /**OTA刷机回传*/
    const val OTABrush = "2501"

    /**历史报告回传*/
    const val HistoryReport = "2601"

    /**配置物理钥匙*/
    const val ConfigurePhysicalKey = "2701"

    /**防盗配置回传*/
    const val QueryDefend = "2801"

    /**回传蓝牙上报数据*/
    const val OnlyBleData = "2901"

    /**OTA版本信息查询*/
    const val OtaVersion = "3001"

    /**灯效设置*/
    const val AtmosphereLights = "3101"

    /**灯效查询*/
    const val QueryAtmosphereLights = "3201"

    /**P档锁止*/
    const val SetAutoPark = "3301"

    /**P档锁止查询*/
    const val QueryAutoPark = "3401"

    /**档位设置*/
    const val SetGear = "3501"

    /**档位查询*/
    const val QueryGear = "3601"

    /**定制音设置*/
    const val CustomSound = "3701"

    /**定制音播放状态*/
    const val CustomSoundStatus = "3801"

    /**蓝牙钥匙绑定回传*/
    const val BindNearbyBlueMac = "3901"

    /**请求上报定位信息*/
    const val RequireBt = "4001"

    /**上传转向灯及制动状态*/
    const val SBC = "4101"

    /**蓝牙钥匙状态回传*/
    const val SyncNearbyBlueMac = "4201"

    /**附近蓝牙连接状态*/
    const val NearbyBlueConnectStatus = "4301"

    /**查询附近蓝牙连接记录*/
    const val NearbyBlueConnectHistoryStatus = "4401"

    /**清除蓝牙连接记录*/
    const val DeleteNearbyBlueConnectHistoryResult = "4501"

    /**清除蓝牙钥匙*/
    const val DeleteBlueKey = "4601"

    /**定制音类型查询*/
    const val QueryCustomSoundType = "4701"
}
