package net.fennora.sytaren.ble.model;

/**
 *  hud 命令
 */
public @interface PacketCommand {

    /**
    * 从车机获取
    * phone -> 0x01 + car -> 0xff | pending
    **/
    byte COMMAND_VAN_HANDSHAKE = 0x31;
    /**
     * 从车机获取
     * phone -> 0x01 + car -> 0xff | pending
     **/
    //0x32实时信息
    byte COMMAND_VAN_REALTIME = 0x32;
    /**
     * 从车机获取
     * phone -> 0x01 + car -> 0xff | pending
     **/
    //0x33非实时信息
    byte COMMAND_VAN_NON_REALTIME = 0x33;

    /**
     * 0x34 has no case in Packet.parse, so such frames come back as a plain Packet.
     */
    byte COMMAND_VAN_CUSTOMIZE = 0x34;


    /**
     * HUD app消息
     * app 发消息到车机的消息类型，比如来了多少条微信、多少条短信、QQ消息，车机展示为【微信x条】【短信x条】【QQx条】
     * phone -> 0x01 + car -> 0x01
     **/
    byte COMMAND_APP_MESSAGE = 0x22;
    /**
     * HUD 键盘输入
     * 手机将车机上的手写数字和手写字母透传到手机上，由手机输入
     * phone -> 0x01 + car -> 0xff | pending
     **/
    // 0x23
    byte COMMAND_KEYBOARD = 0x23;

    /**
     * 从车机获取
     * car -> 0x01 + phone 0x02
     **/
    byte COMMAND_CONSUME_OIL_HISTORY = 0x35;



    // ========= 建连 command
    /**
     * phone -> 0x00 + car -> 0x01
     **/
    byte COMMAND_EC_BTP_CLIENT_INFO = 0x30;

    /**
     * wx,phone -> 0x50 + car -> 0x30
     * 外设请求建连接
     **/
    byte COMMAND_EC_BTP_REQUEST_BUILD_NET = 0x50;


    /**
     * wx,phone -> 0x51 + car -> 0x30
     * 建连结果通知
     **/
    byte COMMAND_EC_BTP_NOTIFY_BUILD_NET_FINISH = 0x51;


    /**
     * wx,phone -> 0x52 + car -> 0x30
     * 概连提供的ap信息
     **/
    byte COMMAND_EC_BTP_NOTIFY_AP_INFO = 0x52;


    //碳排放量
    byte COMMAND_CHECK_RESULT = 0x35;
    /**
     * wx,phone -> 0x53 + car -> 0x30
     * 车机网络信息
     **/
    byte COMMAND_EC_BTP_NOTIFY_CAR_NET_INFO = 0x53;



    /**
     * These share 0x50 and 0x51 with the EC_BTP build-net commands, and 0x35 is shared by oil
     * history and check result. Packet.parse turns an incoming 0x50 into PacketBuildNetRequest and
     * 0x35 into PacketConsumeOilHistoryRequest.
     */
    byte COMMAND_CONN_HANDSHAKE = 0x50;
    byte COMMAND_CONN_ACK = 0x51;


    //time
    byte COMMAND_SYNC_TIME = 0x01;
    //天气
    byte COMMAND_WEATHER = 0x02;
    //定位
    byte COMMAND_LOCATION = 0x03;
    //行车主题
    byte COMMAND_THEME = 0x04;

    //行车引导
    byte COMMAND_GUIDE = 0x05;
    //海拔高度
    byte COMMAND_ALTITUDE = 0x07;
    //指南针朝向
    byte COMMAND_COMPASS = 0x08;

    //电话接听通知（手机发到车机）
    byte COMMAND_PHONE_RING = 0x20;

    //电话挂断通知（手机发到车机）
    byte COMMAND_PHONE_END = 0x21;

    //导航状态
    byte COMMAND_NAVIGATE = 0x14;
}
