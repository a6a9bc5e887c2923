/*
 * Lists tracking events, each pairing a numeric code kept as a string with a parameter name. Both
 * are public fields read directly, and toString joins them for display. Codes are strings so
 * leading zeros survive; they run to five or six digits, and no two constants share a code.
 */
package net.fennora.sytaren.common.field;

public enum NewMotion {

    /**
     * 全局
     */
    GLOBAL_OPEN_APP("10010", "application_use"),
    //HOST-主机
    /**
     * 连接渠道
     */
    HOME_CAR_MACHINE_CONNECT("10022", "connect_channel"),
    /**
     * 连接断开
     */
    HOME_CAR_MACHINE_DISCONNECT("10023", "connect_cutoff"),
    /**
     * 全局点击事件
     */
    GLOBAL_CLICK("10024", "global_click"),
    /**
     * EC卡片点击事件
     */
    HOME_CARD_CLICK("300001", "card_click"),

    GLOBAL_WRC_CLICK("10025", "global_wrc_click"),
    GLOBAL_NAVIGATION("10028", "navi_use"),
    GLOBAL_STATUS("10029", "setting_status"),
    /**
     * 语音说出的指令,如:回家,下一首
     */
    GLOBAL_SPEECH("10030", "speech_use"),

    GLOBAL_PHONE("10050", "global_phone"),

    /**
     * This parameter name uses capitalised words, unlike the lowercase snake case of most others,
     * and is stored exactly as written.
     */
    AUTHORIZE_FIRST_TYPE("10074", "Authorize_First_Type"), //用户授权首次点击方式 事件

    NAVI_ROUTE("10076", "Navi_Route"),

    NAVI_NAVIGATING_FINISHTYPE("10077", "Navi_Navigating_FinishType"),

    NAVI_SEARCH_WECHATBIND("10079", "Navi_Search_Wechatbind"),

    /**
     * Constants are not in code order, e.g. 10078 is declared after 10079, so ordinal() and
     * values() follow declaration order, not the codes.
     */
    MUSIC_PLAY_SOURCE("10078", "Music_Play_Source"),

    /**
     * 网络共享使用
     */
    GLOBAL_NETSHARE("10051", "network_share"),
    /**
     * ECServer通道来源
     */
    EC_SERVER_FROM("10099", "ec_server_from"),
    /**
     * 免责申明
     */
    GLOBAL_STATEMENT("10060", "disclaimer"),
    /**
     * 连接小于1分钟
     */
    EASY_CONNECT_TIME_SHORT("10061", "connect_time_short"),
    /**
     * 连接大于1分钟小于5分钟
     */
    EASY_CONNECT_TIME_MIDDLE("10062", "connect_time_middle"),
    /**
     * 连接大于5分钟
     */
    EASY_CONNECT_TIME_LONG("10063", "connect_time_long"),
    /**
     * 镜像最后来源
     */
    GLOBAL_MIRROR("10070", "mirror_source"),
    /**
     * EC连接版本
     */
    GLOBAL_CAR_MACHINE_CONNECT_VERSION("10071", "connect_version"),
    /**
     * 已经连接使用各种功能
     */
    GLOBAL_CONNECTED_USE_FUNCTION("10072", "func_use"),
    /**
     * 使用那个唤醒词
     */
    GLOBAL_MVW_COMMAND("10073", "speech_word"),
    GLOBAL_CAR_INFO("10080", "car_info"),

    /**
     * 浏览器功能
     */
    BROWSE_OPEN_APP("10091", "browser_use"),

    /**
     * ECP事件
     */
    ECP_C2P_TRANSPORT_TYPE("600001", "connect_type"), //连接方式
    ECP_C2P_KEY_CONTROL("600003", "keyboard_control"), //按键控制
    ECP_C2P_APP_SHORTCUT("600004", "shortcut"), //快捷方式
    ECP_C2P_SAE_LICENSE("600005", "connect_activation"), //授权激活
    ECP_C2P_BLUETOOTH_STATUS("600006", "bluetooth_status"), //蓝牙状态

    /**
     * 双子空间
     */
    TWINSPACE_START_FAILED("10092", "twinspace_start_failed"),
    TWINSPACE_ABNORMAL_SHUTDOWN("10093", "twinspace_abnormal_shutdown"),
    TWINSPACE_RUNNING_SHORT("10094", "twinspace_running_short"),
    TWINSPACE_RUNNING_MIDDLE("10095", "twinspace_running_middle"),
    TWINSPACE_RUNNING_LONG("10096", "twinspace_running_long"),

    /**
     * VM2
     */
    VM2_RUNNING_SHORT("101001", "vm2_running_short"),
    VM2_RUNNING_MIDDLE("101002", "vm2_running_middle"),
    VM2_RUNNING_LONG("101003", "vm2_running_long"),
    /**
     * Although grouped with the VM2 entries, its parameter name starts with twinspace_, so lookups
     * by parameter name must use that text.
     */
    VM2_APP_START("101004", "twinspace_application_use"),
    VM2_ROM_START("101005", "vm2_rom_start"),
    VM2_PERMISSION_START("101006", "vm2_permission_start"), //获取权限时间起点
    VM2_PERMISSION_END("101007", "vm2_permission_end"), //获取权限时间终点


    /**
     * ECUI
     */
    DASHBOARD_THEME_MODE_SELECTED("000001", "ec_mode_selected"),

    /**授权状态**/
    HARDWARE_AUTH_STATE("000002", "hardware_auth_state"),

    /**
     * MOTO
     */
    MOTO_SPEECH("000003", "moto_speech_click"), //语音助手触发
    MOTO_TRUE_MIRROR("000004", "moto_true_mirror"),
    MOTO_MUSIC_PLAY("000005", "moto_music_play"),//点击播放
    MOTO_TALK_GROUP("000006", "moto_talk_group"), //对讲频道选择
    MOTO_TALK_MIC("000007", "moto_talk_mic"), //手持麦克风

    //Hu模块
    /**
     * 防蓝光控制
     */
    BLUR_ANTI_CONTROL("100002", "fkble"),

    /**
     * 开始导航事件：启动时,1,重启不算
     * 点击次数
     */
    START_NAVIGATION("10006", "start_navigation"),
    /**
     * QQ连接导航
     */
    QQ_CONNECT("10007", "qq_connect"), //QQ互联助手
    /**
     * 开始互联事件：启动时触发。1,重启不算
     * 点击次数
     */
    START_MIRROR("10008", "start_mirror"), //开始互联
    /**
     * 开始虚拟机事件：启动时触发。1,重启不算
     * 点击次数
     */
    START_VIRTUAL_MACHINE("100009", "start_virtual_machine"), //启动虚拟机
    /**
     * 结束互联事件
     * 点击次数
     */
    EC_PXC_DISCONNECT("100004", "pxc_disconnect"), //结束互联
    /**
     * 连接用户分类
     */
    CONNECT_USER_TYPE("100011", "connect_user_type"), //连接用户分类
    /**
     * 扫码连接启动
     */
    QR_CONNECT_LAUNCH("10012", "qr_connect_launch"), //扫码连接启动


    /**
     * 连接统计
     * **/
    QR_CONNECT_RESULT("260301", "qr_connect_result"),   //二维码连接结果
    USB_CONNECT_RESULT("260302", "usb_connect_result"), //usb连接结果
    MIRROR_CONNECT_DISCONNECT("260303", "mirror_connect_disconnect"), //镜像连接结束
    MIRROR_CONNECT_TIME_OUT("260304", "mirror_connect_time_out"), //镜像长时间未连接结束
    MAP_SYSTEM_SETTING("10097", "map_system_setting"); //地图设置页


    /**
     * Public and not final, with no getters; callers read value directly.
     */
    public String value;
    public String parameterName;


    NewMotion(String value, String parameterName) {
        this.value = value;
        this.parameterName = parameterName;
    }

    @Override
    public String toString() {
        // Gives, for example, [10024] global_click for GLOBAL_CLICK; valueOf still works on the
        // constant name, not on this text.
        return "[" + value + "] " + parameterName;
    }

}
