package net.fennora.sytaren.ble.model;

/**
 * LIGHT_, STATUS_ and WARN_ values are single bits of one int, so several can be set together and
 * tested with &. Note that LIGHT_LOWER is 0x08 and LIGHT_HIGHER is 0x10. VAN_ values are item ids,
 * and PacketVANNonRealtimeRequest decides how wide each value is.
 */
public @interface PacketConst {
    /**********消息状态集**************/
    //消息类型微信
    byte APP_MSG_WECHAT = 0x0d;

    //消息类型短信
    byte APP_MSG_SMS = 0x0f;

    //消息类型QQ
    byte APP_MSG_QQ = 0x0e;

    /************车辆信息灯状态集***********************/
    //左转向
    int LIGHT_LEFT = 0x01;
    //右转向
    int LIGHT_RIGHT = 0x02;
    //示宽灯
    int LIGHT_WIDTH = 0x04;
    //远光灯
    int LIGHT_HIGHER = 0x10;
    //近光灯
    int LIGHT_LOWER = 0x08;
    //前雾灯
    int LIGHT_FOG_F = 0x20;
    //后雾灯
    int LIGHT_FOG_B = 0x40;
    //危险警告灯
    int LIGHT_DANGER = 0x80;
    //昼间行车灯
    int LIGHT_DAYTIME = 0x100;

    /**********车辆信息车辆状态集*****************************/
    //ABS
    int STATUS_ABS = 0x01;
    //ACC
    int STATUS_ACC = 0x02;
    //刹车
    int STATUS_BREAK = 0x04;
    //车门
    int STATUS_DOOR = 0x08;
    //点火
    int STATUS_IGNITE = 0x10;
    //车锁
    int STATUS_LOCK = 0x20;

    /************车辆信息车辆报警集***************************/
    //1级机油压力告警
    int WARN_OIL = 0x01;
    //电压异常告警
    int WARN_VOLTAGE = 0x02;
    //发动机故障告警
    int WARN_ENGINE = 0x04;
    //低油量告警
    int WARN_OIL_LOW = 0x08;
    //冷却液高温告警
    int WARN_WATER_T = 0x10;
    //ABS故障告警
    int WARN_ABS = 0x20;
    //刹车故障告警
    int WARN_BREAK = 0x40;
    //电池电压低告警
    int WARN_BATTERY_LOW = 0x80;
    //通信异常告警
    int WARN_COMMUNICATION = 0x0100;
    // 保留9
    int WARN_RESERVED9 = 0x0200;
    // 保留10
    int WARN_RESERVED10 = 0x0400;
    // 轮胎警告合集字
    int WARN_TIRE = 0x7800;
    /**
     * Each tyre has one bit. Together, 0x0800 | 0x1000 | 0x2000 | 0x4000 equals WARN_TIRE, 0x7800.
     */
    int WARN_TIRE_P1 = 0x0800;
    int WARN_TIRE_P2 = 0x1000;
    int WARN_TIRE_P3 = 0x2000;
    int WARN_TIRE_P4 = 0x4000;

    /**************车辆信息具体项命令字****************************/
    //速度
    byte VAN_SPEED = 0x01;
    //转速
    byte VAN_RPM = 0x02;
    //车灯
    byte VAN_LIGHT = 0x03;
    //设备状态
    byte VAN_STATUS = 0x04;
    //报警状态
    byte VAN_WARNING = 0x05;
    //油量百分比
    byte VAN_OIL = 0x06;
    //水温
    byte VAN_WATER_T = 0x07;
    //档位
    byte VAN_GEAR = 0x08;
    //油温
    byte VAN_OIL_T = 0x09;
    //胎压
    byte VAN_TIRE_P = 0x0a;
    //胎温
    byte VAN_TIRE_T = 0x0b;
    //续航里程
    byte VAN_ENDURANCE = 0x0c;
    //小里程
    byte VAN_MILEAGE_SUB = 0x0d;
    //总里程
    byte VAN_MILEAGE = 0x0e;
    //油耗
    byte VAN_CONSUME_OIL = 0x0f;
    //电耗
    byte VAN_CONSUME_ELEC = 0x10;
    //电池电压
    byte VAN_BATTERY_V = 0x11;
    //电池平均电压(大电池包数据)
    byte VAN_BMS_VOLTAGE = 0x12;
    //电池平均电流
    byte VAN_BMS_CURRENT = 0x13;
    //电池平均温度
    byte VAN_BMS_TEMPER = 0x14;
    //电池平均电量（百分比）
    byte VAN_BMS_REMAINS = 0x15;
    //电池2平均电压
    byte VAN_BMS2_VOLTAGE = 0x16;
    //电池2平均电流
    byte VAN_BMS2_CURRENT = 0x17;
    //电池2平均温度
    byte VAN_BMS2_TEMPER = 0x18;
    //电池2平均电量（百分比）
    byte VAN_BMS2_REMAINS = 0x19;
    //剩余保养里程
    byte VAN_SURPLUS_MAINTAIN = 0x1e;
    //故障码
    byte VAN_FAULT = 0x1f;
    //最高车速
    byte VAN_MAX_SPEED = 0x1c;
    //充电剩余时间
    byte VAN_CHARGE_REMAINS = 0x20;
    //当前驾驶模式
    byte VAN_MODE = 0x21;
}
