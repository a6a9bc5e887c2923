package com.pelsano.ranyoumotorcycle.beans.car

/**
 * 蓝牙控制指令
 */
enum class BleControlType {
    /**
     * NONE has no command code, so getCmd returns an empty string for it.
     */
    NONE,                           // 无效指令
    CheckPermission,                // 校验权限
    /**
     * LockOFF through FuelTank, plus the two scan entries, all map to the same control code "02FE"
     * in getCmd.
     */
    LockOFF,                        // 关闭锁定
    LockON,                         // 启用锁定
    FindCar,                        // 寻找车辆
    Checked,                        // 已检查
    HeartBeat,                      // 心跳包
    Defend,                         // 防护
    Log,                            // 日志
    Card,                           // 卡片
    CardImitate,                    // 卡片模拟
    Seat,                           // 座椅操作
    NFCOn,                          // 开启 NFC
    NFCOff,                         // 关闭 NFC
    TailPackage,                    // 打开车尾仓
    FuelTank,                       // 油箱操作
    /**
     * The order in this enum is not the order used in getCmd. StopNearbyBlueScan is listed before
     * StarNearbyBlueScan there, and both share "02FE".
     */
    StarNearbyBlueScan,             // 开始蓝牙扫描
    StopNearbyBlueScan,             //结束蓝牙扫描
    NFCList,                        // NFC 列表
    NFCDelete,                      // 删除 NFC
    NFCOpenStatus,                  // NFC 开启状态
    OilSimpleStatusCheck,           // 机油信息查询
    EleSimpleStatusCheck,           // 电量信息查询
    /**
     * GpsCheck has no branch in getCmd, so it yields an empty command. GPS data arrives as the
     * unsolicited reply GpsReport "1701".
     */
    GpsCheck,                       // GPS 查询
    SummaryItineraryCheck,          // 行程汇总查询
    ParameterSet,                   // 参数设置
    QueryParameterSet,              // 参数查询
    VehicleInspection,              // 车况检测
    TirePressureCheck,              // 胎压检测
    MobilePanel,                    // 移动端面板
    OTATask,                        // OTA 任务
    OTABrush,                       // OTA 刷新
    PhysicalKey,                    // 物理钥匙
    HistoryReportCheck,             // 检查历史信息
    QueryDefend,                    // 查询防盗配置
    /**
     * The three navigation phases share the code "09FE".
     */
    NavigationStart,                // 开始导航
    NavigationIng,                  // 正在导航
    NavigationEnd,                  // 结束导航
    QueryMac,                       // 获取MAC地址
    BlueDataSwitch,                 // 蓝牙数据上报开关
    OTAVersion,                     //版本信息查询
    AtmosphereLights,               //灯光设置
    QueryAtmosphereLights,          //查询灯光信息
    SetAutoPark,                    //设置P档
    QueryAutoPark,                  //查询P档
    SetGear,                        //档位控制
    QueryGear,                      //档位查询
    CustomSound,                    //定制声音
    CustomSoundStatus,              //定制声音状态
    SBC,                            //上传转向灯及制动状态
    BindNearbyBlueMac,              //绑定蓝牙Mac地址
    RequireBt,                      //要求上传定位信息
    /**
     * SyncNearbyBlueMacCheck has no request code in getCmd. Its reply counterpart is
     * SyncNearbyBlueMac "4201".
     */
    SyncNearbyBlueMacCheck,         //同步蓝牙Mac地址检查
    RegisterNearbyBlueListener,     //注册附近蓝牙监听
    QueryNearbyBlueConnectHistory,  //查询蓝牙连接记录
    DeleteNearbyBlueConnectHistory, //清除蓝牙连接记录
    DeleteBlueKey,                  //清除蓝牙钥匙
    /**
     * When adding a constant, also add a branch in BleCmdRequest.getCmd, otherwise it silently
     * maps to an empty string.
     */
    QueryCustomSoundType,           //查询定制音类型
}
