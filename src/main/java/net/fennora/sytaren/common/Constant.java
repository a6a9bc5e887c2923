/*
 * Holds the app's shared constants: request codes for activity results and permission prompts,
 * navigation mode flags, preference and extra keys, package-name strings, directory names, map
 * defaults, key-event bytes and feature switches. The class has no logic. The static final
 * primitives and strings are compile-time constants that the Java compiler copies into every class
 * reading them, so changing one means rebuilding those readers. The exceptions are the two
 * Arrays.asList lists, the shared SimpleDateFormat and the non-final emulator speed field, which
 * are real objects or mutable state shared across the process.
 */
package net.fennora.sytaren.common;

import android.annotation.TargetApi;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Constant {

    public final static boolean I_JIA_ZU_CONFIG = false;
    /**
     * Values 1 through 5 form one group, one per SAVE_..._USER_REWARD_INFO kind; a new kind needs
     * a value outside this range, such as 6, to stay distinguishable.
     */
    public static final int SAVE_REPORT_USER_REWARD_INFO = 1;
    public static final int SAVE_FINISH_NAVI_USER_REWARD_INFO = 2;
    public static final int SAVE_SUPPORT_USER_REWARD_INFO = 3;
    public static final int SAVE_OPPOSITION_USER_REWARD_INFO = 4;
    public static final int SAVE_DATE_COMPLETE_USER_REWARD_INFO = 5;

    /**
     * Request codes are matched only by value when a result comes back, so they must stay
     * distinct. The values here are not in order, all differ except the Bluetooth scan alias
     * below, and leave gaps at 10004, 10007, 10011 and 10012. All stay below 65536, the lower 16
     * bits that support-library activities and fragments accept as request codes.
     */
    public static final int USB_OPEN_REQUEST = 10000;
    public static final int USAGE_ACCESS_SETTINGS_REQUEST = 10002;
    public static final int PROJECT_MEDIA_REQUEST = 10003;
    public static final int ACTION_BLUETOOTH_SETTING = 10008;
    public static final int REQUEST_PERMISSION_READ_CALL_LOG = 10009;
    public static final int REQUEST_PERMISSION_AUDIO_RECODER = 10010;
    public static final int REQUEST_XMLY_AUTHORIZE_APP = 10015;
    public static final int REQUEST_PERMISSION_MOVE_TASK_WITH_HOME = 10016;
    public static final int REQUEST_PERMISSION_CALL_PHONE = 10017;
    public static final int REQUEST_PERMISSION_READ_CONTACTS = 10018;
    public static final int REQUEST_PERMISSION_READ_SDCARD = 10019;
    public static final int REQUEST_PERMISSION_LOCATION = 10020;
    public static final int REQUEST_PERMISSION_READ_AND_WRITE_SDCARD = 10021;
    public static final int REQUEST_PERMISSION_FRONT_LOCATION = 10028;
    public static final int REQUEST_PERMISSION_READ_MEDIA_IMAGE = 10034;
    public static final int REQUEST_PERMISSION_READ_MEDIA_VIDEO = 10035;
    public static final int REQUEST_PERMISSION_BACKGROUND_LOCATION = 10022;
    public static final int REQUEST_PERMISSION_BLUETOOTH_CONNECT = 10023;
    @TargetApi(Build.VERSION_CODES.S)
    public static final int REQUEST_PERMISSION_BLUETOOTH_SCAN = REQUEST_PERMISSION_BLUETOOTH_CONNECT;
    public static final int REQUEST_PERMISSION_VM = 10024;
    public static final int REQUEST_BLUETOOTH_ADMIN = 10025;
    public static final int REQUEST_PERMISSION_PHONE_STATE = 10026;
    public static final int REQUEST_PERMISSION_BLUETOOTH = 10027;
    public static final int REQUEST_PERMISSION_READ_PHONE_STATE = 10029;
    public static final int REQUEST_PERMISSION_REAR_BY_DEVICE = 10030;
    public static final int REQUEST_PERMISSION_READ_MEDIA_AUDIO = 10032;
    public static final int BLUETOOTH_OPEN_REQUEST = 10001;
    public static final int REQUEST_BLUETOOTH_OPEN = 10031;
    public static final int REQUEST_NOTIFICATION_BAR = 10033;
    public static final int REQUEST_PERMISSION_IGNORE_BATTERY_OPTIMIZATIONS = 10013;
    public static final int REQUEST_PERMISSION_ACTION_REQUEST_DISCOVERABLE = 10014;
    public static final int REQUEST_PERMISSION_DRAWOVERLAY = 10006;
    /**
     * Senders and receivers must use this exact action string; the app's package prefix keeps it
     * apart from other apps' actions.
     */
    public static final String ACTION_HOME_INTENT = "net.fennora.sytaren.action.home";
    public static final int REQUEST_PERMISSION_CAMERA = 10005;
    /**
     * These install codes sit at 9100 and 9101, below the 10000-and-up block, so they cannot clash
     * with it.
     */
    public static final int REQUEST_INSTALL_PACKAGES_REQUESTCODE = 9100;
    public static final int REQUEST_ACTIVITY_INSTALL_PACKAGES_REQUESTCODE = 9101;

    public static final int FULL_CONNECT_TYPE = 5;

    public static final float MOVE_MAP_MIN_VALUE = 5.0f;

    /**
     * The value 50000 matches the 50 kilometres in the name only when read as metres.
     */
    public static final int NEARBY_50_KILOMETRE = 50000;

    /**
     * The navigation modes are powers of two (1, 2, 4, 8), each a separate bit, so one int can
     * hold a set of them: car plus bicycle is 1 | 4 = 5, and (mask & NAVI_MODE_TYPE_BICYCLE) != 0
     * tests for one mode.
     */
    public static final int NAVI_MODE_TYPE_CAR = 1;

    public static final int NAVI_MODE_TYPE_MOTO = 2;

    public static final int NAVI_MODE_TYPE_BICYCLE = 4;

    public static final int NAVI_MODE_TYPE_ELE_BIKE = 8;

    /**
     * For these string keys, storage follows the string value, not the field name. A field can be
     * renamed freely, but changing its text loses whatever was saved under the old text.
     */
    public static final String UPDATE_VERSION_INFO = "update_version_info";

    public static final int STYLE_NEUTRAL_1 = 1;
    public static final int STYLE_NEUTRAL_2 = 2;

    public static final String KEY_STYLE = "style";

    public static final int QQ = 0;//qq music
    public static final int WECHAT = 1;//wechat music

    public static final String KEY_LOGIN_FRAGMENT_FROM = "WhichFragmentFrom";
    public static final int ECP_HARDWARE_PERMISSION_STATE_DEFAULT = 0;          // 默认情况，未禁用
    public static final int ECP_HARDWARE_PERMISSION_STATE_DISABLED = 1;         // 硬件权限被禁用


    public static final String KEY_RECORD_CONNECT_TYPE = "KEY_RECORD_CONNECT_TYPE";//记录连接的类型

    public static final String KEY_MOTO_STRATEGY = "KEY_MOTO_STRATEGY";//摩旅路线选择的导航偏好
    public static final String KEY_MOTO_NUMBER = "KEY_MOTO_NUMBER";//摩旅路线选择的车牌号
    public static final String KEY_MOTO_MOTORCYCLE_CC = "KEY_MOTO_MOTORCYCLE_CC";//摩旅路线选择的摩托车排量
    public static final String KEY_MOTO_NUMBER_PROVINCE = "KEY_MOTO_NUMBER_PROVINCE";//摩旅路线选择的车牌省份


    public static final String IMAGE_LIST_SUB_DATA_FLAG = "IMAGE_LIST_SUB_DATA_FLAG";

    public static final String IMAGE_CLIP_FLAG = "IMAGE_CLIP_FLAG";//裁剪页使用的标志

    public static final String KEY_CAR_NUMBER_PROVINCE = "KEY_CAR_NUMBER_PROVINCE";//车牌省份
    public static final String KEY_CAR_NUMBER = "KEY_CAR_NUMBER";//车牌
    public static final String KEY_SCAN_CODE_TYPE = "KEY_SCAN_CODE_TYPE";//二维码类型

    public static final String KEY_SPEECH_ENGINE = "KEY_SPEECH_ENGINE";// 语音引擎

    public static final String KEY_LOCK_FLOAT_BUTTON = "KEY_LOCK_FLOAT_BUTTON";// 锁定浮标

    public static final String LHU_SOUND_EFFECT_DEFAULT = "lhu_sound_effect_default";// 音效设置

    public static final String SAMPLE_RATE_TXZ = "sample_rate_txz";// 采样率


    public static final int MIN_RECORD_NAVIGATION_DISTANCE = 500;//最小导航记录

    /**
     * Package names match only as exact, case-sensitive text, so a suffix such as .dev, .pre or
     * .test makes a different name.
     */
    public final static String PACKAGE_NAME_TXJ02 = "com.txj.sqzx";
    public final static String PACKAGE_NAME_JAC_RF = "com.jac.superapp.rfswc";
    public final static String PACKAGE_NAME_JAC_HHB = "com.jac.superapp.jhpk";
    public final static String PACKAGE_NAME_SDK_DEMO = "net.fennora.sytaren.neutral.moto";
    public final static String PACKAGE_NAME_NEUTRAL = "net.fennora.sytaren.neutral";
    public final static String PACKAGE_NAME_VIVO = "net.fennora.sytaren.neutral.vp";
    public final static String PACKAGE_NAME_GWM = "net.fennora.sytaren.gwm";
    public final static String PACKAGE_NAME_QR = "net.fennora.sytaren.qr";
    public final static String PACKAGE_NAME_HZSC = "net.fennora.sytaren.hzsc";
    public final static String PACKAGE_NAME_HQZL = "com.sunao.qm.qm_android";
    public final static String PACKAGE_NAME_ZFMT = "com.zhiche.kovemoto";
    public final static String PACKAGE_NAME_ZEEHO = "com.cfmoto";
    public final static String PACKAGE_NAME_ZEEHO_DEV = "com.cfmoto.dev";
    public final static String PACKAGE_NAME_ZEEHO_WWS = "com.cfmoto.zeeho";
    public final static String PACKAGE_NAME_ZEEHO_WWS_DEV = "com.cfmoto.zeeho.dev";
    public final static String PACKAGE_NAME_SQDT="com.saicmaxus.maxuslife";
    public final static String PACKAGE_NAME_CFMOTO = "com.lxt.cfmoto";
    public final static String PACKAGE_NAME_CFMOTO_WWS = "com.cfmoto.cfmotointernational";
    public final static String PACKAGE_NAME_CFMOTO_RIDESYNC = "cfmoto.ridesync";
    public final static String PACKAGE_NAME_CFMOTO_DEV = "com.lxt.cfmoto.dev";

    public final static String PACKAGE_NAME_GAC = "com.gac.nioapp";
    public final static String PACKAGE_NAME_GAC_PRE = "com.gac.nioapp.pre";
    public final static String PACKAGE_NAME_GAC_TEST = "com.gac.nioapp.test";
    public final static String PACKAGE_NAME_GAC_DEV = "com.gac.nioapp.dev";
    public final static String PACKAGE_NAME_LXGGX = "com.caigetuxun.app.gugu";



    public final static String PACKAGE_NAME_HAOJIN_LIEBIAN = "com.haojin.liebian";

    public final static String PACKAGE_NAME_MOTOFUN = "net.fennora.sytaren.motofun";
    public final static String PACKAGE_NAME_MOTOFUN_WWS = "net.fennora.motofun.wws";
    public final static String PACKAGE_NAME_MOTOFUN_GY = "net.fennora.sytaren.guangyang";
    public final static String PACKAGE_NAME_BQN61 = "com.bjev.arcfox";

    public final static String PACKAGE_NAME_BQYYB = "com.baicorv.yueyequan_link";
    public final static String PACKAGE_NAME_FORD = "net.easycon.sytaren.xiaoruipai";

    public final static String PACKAGE_NAME_LIFAN = "com.cmcciot.lifanmoto";
    public final static String PACKAGE_NAME_LIFAN_PAIFANG = "com.lifan.pfmoto";

    public final static String PACKAGE_NAME_SEN_LAN = "com.jczy.senlan";

    public final static String PACKAGE_NAME_DYMT = "com.tayo.msbox";
    public final static String PACKAGE_NAME_BDMT = "com.benda.motor";

    public final static String PACKAGE_NAME_ZONTES = "tayo.com.ZontesIntelligence";

    public final static String PACKAGE_NAME_WWS = "net.fennora.sytaren.wws";
    public final static String PACKAGE_NAME_MOTOFUN_MINI = "net.fennora.sytaren.easyride";
    public final static String PACKAGE_NAME_MOTOFUN_MINI_WWS = "net.fennora.easyride.wws";
    public final static String PACKAGE_NAME_PELSANO = "com.pelsano.ranyoumotorcycle";
    public final static String PACKAGE_NAME_DLNA = "net.fennora.sytaren.neutral.dlna";

    public static final String PACKAGE_NAME_YADEA = "com.yadea.smartmotoen";

    public static final String PACKAGE_NAME_GWM05 = "com.navinfo.gw";

    public static final String PACKAGE_NAME_OPPO = "com.oplus.ocar";

    public static final String PACKAGE_NAME_SGW01 = "com.segway.orv";

    public static final String PACKAGE_NAME_CHANGAN_ZHYK = "cn.com.changan.cvim";

    public static final String PACKAGE_NAME_GWMMT = "com.gwm.motorcycle";


    public static final String PACKAGE_NAME_BTK01 = "com.bitech.automotive.teslarear";
    public static final String PACKAGE_NAME_ZSJC = "com.jczy.cyclone";
    public static final String PACKAGE_NAME_ORA = "com.oraev.superora";
    public static final String PACKAGE_NAME_ANDROID_AUTO = "com.google.android.projection.gearhead";
    /**
     * This has the same text as PACKAGE_NAME_JAC_RF, so both constants match the same package and
     * equals() between them is true.
     */
    public static final String PACKAGE_NAME_RFSWC = "com.jac.superapp.rfswc";

    public static final String PACKAGE_NAME_SYTAREN = "net.fennora.sytaren";
    public static final String PACKAGE_NAME_LITE = "com.mideto.android.edrivelight";

    /**
     * Arrays.asList returns a fixed-size list: get, contains and set work, but add or remove
     * throws UnsupportedOperationException, and set changes the list for every reader. The list
     * repeats the text of PACKAGE_NAME_SDK_DEMO, PACKAGE_NAME_SYTAREN and PACKAGE_NAME_WWS as
     * literals, so editing those constants does not update it.
     */
    public static final List<String> PACKAGE_NAME_DEMO = Arrays.asList(
            "net.fennora.sytaren.neutral.moto",
            "com.example.ecsdkdemo",
            "net.fennora.sytaren",
            "net.fennora.sytaren.wws");

    public static final String DIR_FOOT_MARK = "foot_mark";
    public static final String DIR_ROUTE_PLAN = "route_plan";

    public static final String DIR_GPS_TEST = "gps_test";

    public static final String CHANGE_NAME = "change_name";
    public static final String CHANGE_SIGN = "change_sign";

    public static final float DEFAULT_BEARING = 0.0f;
    public static final float DEFAULT_SPEED = 0.0f;
    /**
     * Both defaults lie inside the longitude range ±180 and latitude range ±90. As doubles they
     * keep all 14 digits, whereas a float holds about 7, so assigning one to a float would round
     * it.
     */
    public static final double DEFAULT_LONGITUDE = 116.39712345678;
    public static final double DEFAULT_LATITUDE = 39.90812345678;
    /**
     * At 15 frames per second, each frame gets about 1000 / 15 ≈ 66.7 ms.
     */
    public static final int MAPVIEW_RENDER_FPS = 15;
    public static final String INTENT_ACTION_CLICK_CENTER_KEY = "action_click_center_key";
    /**
     * 0xA1 is 161, above a byte's maximum of 127, so the cast wraps it to 161 - 256 = -95;
     * likewise 0xA2 becomes -94 and 0xA3 becomes -93. A byte compared with these constants
     * matches, but comparing it with the int literal 0xA1 fails, since -95 != 161.
     */
    public static final byte KEY_ACTION_SINGLE = (byte) 0xA1;
    public static final byte KEY_ACTION_DOUBLE = (byte) 0xA2;
    public static final byte KEY_ACTION_LONG_PRESS = (byte) 0xA3;
    public static final String TTS_SETTING_VOLUME = "tts_setting_volume";
    public static final String LOCAL = "local";
    public static final String NICK_NAME = "nick_name";
    public static final String AVATAR = "avatar";
    public static final String TOTAL_REPORT = "total_report";
    public static final String IM_LOACTION_NOTICE = "im_location_notice";
    public static final String DATEFORMATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * A single SimpleDateFormat is shared by the whole process. It keeps mutable state while
     * parsing and formatting, so use from several threads needs synchronization or separate
     * instances. Locale.ENGLISH fixes the output whatever the device locale. The time zone is the
     * default in effect when the instance is created, and HH gives hours 0 to 23.
     */
    public static final SimpleDateFormat DATE_FORMAT_COMMON = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static final float TWO_POINT_DISTANCE = 2.0f;

    public static final String SYSTEM_AUTO_LAUNCH_APP = "system_auto_launch_app";

    public static final String SP_KEY_WIFI_DIRECT_SUPPORT = "wifi_direct_support";

    public static final String KEY_MUSIC_IS_ENABLE_BY_EC = "KEY_MUSIC_IS_ENABLE_BY_EC";
    /**
     * The stored key text is KEY_QQ_MUSIC_IS_ENABLE_BY_EC, which differs from the field name.
     * Readers of this entry must use this constant or that exact text.
     */
    public static final String KEY_QQ_MUSIC_IS_TRANS_BY_BLUETOOTH = "KEY_QQ_MUSIC_IS_ENABLE_BY_EC";
    public static final String KEY_ACTIVE_TYPE = "key_active_type";
    public static final String KEY_ACTIVE_TYPE_BLE = "ble";
    public static final String KEY_ACTIVE_TYPE_PXC = "pxc";

    public final static String KEY_FIX_CARD_GUIDE = "KEY_FIX_CARD_GUIDE";
    public final static String KEY_SHOW_WRC1S_GUIDE = "KEY_SHOW_WRC1S_GUIDE";
    public final static String KEY_SHOW_MINI_GUIDE = "KEY_SHOW_MINI_GUIDE";


    public final static String AUTO_CONNECT_QQ_MUSIC_SYNC = "AUTOCONNECTQQMUSICSYNC";

    public final static String IS_AUTO_CONNECT_QQ_MUSIC = "isAutoConnectQQMusic";
    public final static String IS_SHOW_MUSIC_MOBILE_DIALOG = "isShowMusicMobileDialog";
    public final static String SP_USB_DEBUG_DIALOG = "SP_USB_DEBUG_DIALOG";

    //定制化版本参数
    public final static String KEY_SELECT_PROJECTION_SCREEN_TYPE = "KEY_SELECT_PROJECTION_SCREEN_TYPE_62";//当前选择的投屏方式
    /**
     * The _62 and _662 suffixes are part of the stored keys, so entries saved under the same words
     * without them, or with another suffix, are not read.
     */
    public final static String KEY_DEFAULT_PROJECTION_SCREEN_TYPE = "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62";//默认投屏方式
    public final static String KEY_OPEN_LANDSCAPE = "OPEN_LANDSCAPE_662";//是否开启横竖屏幕切换
    public final static String GET_ORDER_IN_MAIN_FRAGMENT = "GetOrderInMainFragment";
    public final static String SP_FLAVOR = "sp_flavor";
    public final static String SP_OVERSEA_SPEECH_OPEN = "sp_speech_open";//语音助手开关
    public final static String SP_OVERSEA_THIRDAPP_OPEN = "sp_thirdapp_open";//语音助手开关打开后，第三方唤醒开关
    public final static String SP_OVERSEA_DRIVINE_MODE = "sp_driving_mode";// 驾驶模式
    public final static String SP_OVERSEA_SPOTIFY_OPEN = "sp_spotify_open";//spotify开关
    public final static String SP_OVERSEA_YOUTUBE_OPEN = "sp_youtube_open";//youtube开关
    public final static String SP_OVERSEA_CANCTROLANDTHROWING = "canControlAndScreenThrowing";//可滑动,可转向,可投屏
    public final static String SP_OVERSEA_CANNOTSCREENTHROWING = "canNotScreenThrowing";//不可投屏
    public final static String SP_OVERSEA_NAVIS = "customMadeNavi";//定制版导航
    public final static String SP_OVERSEA_MUSICS = "customMadeMusic";//定制版音乐
    public final static String SP_SUPPORT_OTA = "support_ota";//是否支持OTA
    /**
     * The comment gives it the same meaning as SP_SUPPORT_OTA, but the key string differs, so the
     * two name separate stored entries and writing one leaves the other unchanged.
     */
    public final static String KEY_SUPPORT_OTA = "KEY_SUPPORT_OTA";//是否支持OTA
    public final static String SP_TRANSPORT_TYPE = "transportType";
    public final static String SP_TTS_TYPE = "sp_tts_type";//tts合成
    public final static String SP_CAR_HUID = "sp_car_huid";//车机的HUID


    public final static String CLIENT_SETTINGS_SWITCH_ADB = "client_settings_switch_adb-switch";

    public final static String SP_PXC_TYPE = "sp_pxc_type";//中控交互类型

    public final static String KEY_DISABLE_VR = "key_disable_vr";



    public final static String SP_EC_ANDROID_AUTO_STATUS = "ec_android_auto_status";
    public final static String SCAN_TYPE_BAR_CODE = "SCAN_TYPE_BAR_CODE";
    public final static String SCAN_TYPE_QR_CODE = "SCAN_TYPE_QR_CODE";

    /**
     * This field is not final, so it is mutable state shared by the process: callers read it at
     * run time instead of inlining it, any class may reassign it, and it starts at 80 on each
     * process start.
     */
    public static int EMULATOR_NAVIGATION_SPEED = 80;
    public static final int EMULATOR_NAVIGATION_SPEED_100 = 100;

    /**
     * This is also a fixed-size Arrays.asList list; its 14 keywords keep the listed order.
     */
    public static final List<String> SEARCH_NEARBY_KEYS = Arrays.asList("停车场", "加油站", "充电站", "餐饮", "美食", "火锅", "ATM", "银行", "超市", "维修", "酒店", "医院", "厕所", "修车");

    /**
     * These switches are constant expressions, so an if on them is settled when the reading class
     * compiles. Flipping one takes a rebuild and cannot be done at run time.
     */
    public static final boolean ENABLE_SCREEN_OFF_COVER = false;
    public static final boolean ENABLE_WRITE_MUTE_AUDIO_DATA_WHEN_BT = true;
}
