/*
 * Gives names to the string keys and integer codes for dispatcher settings. Several keys, such as
 * isExpired, flavors, channels and talkieProject, repeat the JSON field names of
 * SdkDispatcherResponse, while the numeric groups list the values a connect-type or
 * navigation-mode setting can take.
 */
package net.fennora.sytaren.config.http

object SdkDispatcherParams {

    // 是否过期
    const val KEY_IS_EXPIRED = "isExpired"

    const val KEY_IS_VALID = "isValid"

    // 连接模式
    const val KEY_CONNECT_TYPE = "connectType"
    const val SUPPORT_USB_CONNECT = 1    // 支持usb连接
    const val SUPPORT_AP_CONNECT = 2     // 支持热点连接
    const val SUPPORT_BLE_CONNECT = 3    // 支持BLE连接
    const val SUPPORT_WLAN_CONNECT = 4   // 支持wlan连接
    const val SUPPORT_SCAN_CONNECT = 5   // 支持扫码连接

    //是否支持活跃设备
    const val KEY_ANTI_DISCONNECTION = "antiDisconnection"

    // 是否支持分组
    const val KEY_SUPPORT_GROUP = "supportGroup"

    // 是否支持HUD
    const val KEY_SUPPORT_HUD = "supportHUD"

    // 是否检查PSN
    const val KEY_IS_CHECK_GOOGLE_PSN = "isCheckGoogleMapsPSN"
    /**
     * Unlike its neighbours, this key's string lacks the isCheck prefix, so lookups must go
     * through the constant, not a name built by pattern.
     */
    const val KEY_IS_CHECK_AMAP_PSN = "supportAmapPSN"
    const val KEY_IS_CHECK_MAPBOX_PSN = "isCheckMapboxPSN"
    const val KEY_SUPPORT_VERIFY_FLAVOR = "isSupportVerifyFlavor"
    /**
     * Its string differs from KEY_SUPPORT_VERIFY_FLAVOR only by the "is" prefix, so the two keys
     * match different entries.
     */
    const val KEY_SUPPORT_VERIFY_FLAVOR_2 = "supportVerifyFlavor"

    // 版本渠道信息
    const val KEY_FLAVORS = "flavors"

    // 支持语音识别版本
    const val KEY_IS_SUPPORT_VOICE = "isSupportVoice"

    // 支持组队模式
    const val KEY_IS_SUPPORT_TRACK_GROUP = "isSupportTrackGroup"

    // 谷歌地图
    const val KEY_IS_SUPPORT_GOOGLE_MAP = "isSupportGoogleMap"

    // mapbox
    const val KEY_IS_SUPPORT_MAPBOX = "isSupportMapbox"

    // 百度地图导航模式是否支持 全部模式 | 默认为 -1 | 摩托车模式 |  电动自行车模式
    const val KEY_SUPPORT_BAIDU_NAVI_MODE = "supportBaiduNaviMode"
    /**
     * The specific-mode codes are 101, 102 and 104, not a contiguous range, so check a value
     * against these constants rather than by arithmetic.
     */
    const val SUPPORT_NAVI_MODE_DEFAULT = -1 // 默认 （全部模式）
    const val SUPPORT_NAVI_MODE_MOTO_ONLY = 101 // 摩托车模式
    const val SUPPORT_NAVI_MODE_BICYCLE_ONLY = 102 // 自行车模式
    const val SUPPORT_NAVI_MODE_ELE_BIKE_ONLY = 104 // 电动自行车模式

    // 导航模式
    const val KEY_SUPPORT_NAVI_MODE = "supportNaviMode"

    /**
     * 手机端语音
     */
    const val KEY_SPEECH_PHONE_SPEECH = "supportPhoneSpeech"
    /**
     * 语音功能
     */
    const val KEY_SUPPORT_SPEECH_FUNCTION = "supportSpeechFunction"


    /**对讲命名*/
    const val KEY_TALKIE_PROJECT = "talkieProject"


    /**
     * 音源控制
     */
    const val KEY_IS_SUPPORT_SPOTIFY = "isSupportSpotify"
    const val KEY_IS_SUPPORT_YOUTUBE = "isSupportYoutube"


    /**
     * 对讲频道
     */
    const val KEY_CHANNEL = "channels"
    /**
     * Shares the string "channels" with KEY_CHANNEL, so both names find the same entry.
     */
    const val KEY_CHANNELS = "channels"
}
