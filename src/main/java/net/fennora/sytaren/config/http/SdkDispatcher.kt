/*
 * Wraps an SdkDispatcherResponse together with a user key and answers channel, flavor and feature
 * questions from it. Boolean switches are looked up with response.getParameterWithKey, and each
 * method supplies its own default when the key is absent. List-valued settings come from a
 * Parameter's children strings, which are parsed to Int and ORed into the bit flags in the
 * companion object. Every getter except getUserKey reads the response again at call time, so
 * results follow whatever the response currently holds.
 */
package net.fennora.sytaren.config.http

/**
 * 二进制包配置
 */
class SdkDispatcher(
    private val key: String,
    private val response: SdkDispatcherResponse
) {

    /**
     * 获取key
     */
    fun getUserKey(): String {
        return key
    }

    /**
     * 手动控制是否过期
     */
    private var isKeyExpired = false
    fun setKeyExpired(keyExpired: Boolean) {
        isKeyExpired = keyExpired
    }

    /**
     * 接口是否过期
     */
    fun isKeyExpired(): Boolean {
        // Any nonzero isExpired, for example 1 or -1, reports the key as expired; the result is
        // also written into the field.
        isKeyExpired = response.isExpired != 0
        return isKeyExpired
    }

    /**
     * 校验渠道号
     */
    fun isChannelValid(channel: String): Boolean {
        // A missing channel list rejects every channel, and no "*" wildcard is honoured here,
        // unlike the map checks below.
        return response.channels?.contains(channel) ?: false
    }

    /**
     * 是否支持高德
     */
    fun isSupportAmapChannel(channel: String): Boolean {
        return response.amapChannels?.let {
            // A "*" entry accepts any channel, so ["*"] returns true for every channel, while an
            // absent list returns false.
            it.contains("*") or it.contains(channel)
        } ?: false
    }

    /**
     * 是否支持百度地图
     */
    fun isSupportBaiduMapChannel(channel: String): Boolean {
        // Same rule as the Amap check: "*" or the channel itself must be listed, and an absent
        // list gives false.
        return response.baiduMapChannels?.let {
            it.contains("*") or it.contains(channel)
        } ?: false
    }

    /**
     * 多渠道打包
     */
    fun isFlavorValid(flavor: String): Boolean {
        return response.flavors?.contains(flavor) ?: false
    }

    /**
     * 是否校验flavor
     */
    private var isCheckFlavor = true
    fun setCheckFlavor(checkFlavor: Boolean) {
        isCheckFlavor = checkFlavor
    }

    fun isCheckFlavor(): Boolean {
        // Any nonzero checkFlavor turns flavor checking on; the value is re-read and stored on
        // each call.
        isCheckFlavor = response.checkFlavor != 0
        return isCheckFlavor
    }

    /**
     * 标准版渠道号
     */
    fun isStandardFlavorsValid(flavor: String): Boolean {
        return response.standardFlavors?.contains(flavor) ?: false
    }

    /**
     * 兼容读取旧字段 isSupportVerifyFlavor
     */
    @Deprecated("Use checkFlavor field")
    fun supportVerifyFlavor(): Boolean {
        // The newer key wins. supportVerifyFlavor is read first, then isSupportVerifyFlavor, and
        // only when both are absent does the method default to true.
        return response.getParameterWithKey("supportVerifyFlavor")?.value
            ?: (response.getParameterWithKey("isSupportVerifyFlavor")?.value ?: true)
    }

    /**
     * 获取语音开关
     */
    fun supportPhoneSpeech(): Boolean {
        // Defaults differ by switch: speech-related switches default to true when their key is
        // missing, while group, HUD and map switches default to false.
        return response.getParameterWithKey("supportPhoneSpeech")?.value ?: true
    }

    /**
     * 是否有集团功能
     */
    fun supportGroup(): Boolean {
        return response.getParameterWithKey("supportGroup")?.value ?: false
    }

    fun supportTrtc(): Boolean {
        // True only when the supportGroup entry has two or more children; that entry's boolean
        // value is not consulted.
        return response.getParameterWithKey("supportGroup")?.children?.let {
            it.isNotEmpty() && it.size > 1
        } ?: false
    }

    fun supportSpeechFunction(): Boolean {
        return response.getParameterWithKey("supportSpeechFunction")?.value ?: true
    }

    fun supportHUD(): Boolean {
        return response.getParameterWithKey("supportHUD")?.value ?: false
    }

    /**
     * 获取支持的flavor列表
     */
    fun getSupportFlavors(): MutableList<String>? {
        // toMutableList builds a new list on each call, so edits by the caller do not reach the
        // response.
        return response.flavors?.toMutableList()
    }

    fun getSingleConnectType(): Int {
        val connects = response.getParameterWithKey("connectType")?.children
        // A type is returned only when exactly one connect type is listed. For example, ["3"]
        // gives 3, while ["1","2"], an empty list or a missing key give -1. A non-numeric entry
        // throws NumberFormatException.
        return if (connects.isNullOrEmpty() || connects.size != 1)
            -1
        else
            connects.first().toInt()
    }


    fun isFullConnect(): Boolean {
        val connects = response.getParameterWithKey("connectType") ?: return false
        val size = connects.children?.size ?: 0
        // A present connectType with five children, or with none (children null or empty), counts
        // as full connect. A missing connectType key returns false.
        return size == 5 || size == 0
    }

    /**
     * 是否有谷歌地图
     */
    fun supportGoogleNavi(): Boolean {
        return response.getParameterWithKey("isSupportGoogleMap")?.value ?: false
    }

    /**
     * 获取连接配置
     */

    fun supportConnect(): Int? {
        val connects = response.getParameterWithKey("connectType")?.children
        // Returning null here means the key or its children are absent. That differs from
        // SUPPORT_CONNECT_NULL, which is returned when entries exist but none match.
        if (connects.isNullOrEmpty()) {
            return null
        }

        var type = 0
        for (connect in connects) {
            when (connect.toInt()) {
                SUPPORT_CONNECT_ADB -> type = type or SUPPORT_CONNECT_AOA
                SUPPORT_CONNECT_AOA -> type = type or SUPPORT_CONNECT_WIFI
                SUPPORT_CONNECT_WIFI -> type = type or SUPPORT_CONNECT_WIFIDIRECT
                else -> {}
            }
        }
        // SUPPORT_CONNECT_NULL (bit 12) lets callers tell "listed but unmatched" apart from a real
        // set of connect bits.
        return if (type == 0) SUPPORT_CONNECT_NULL else type
    }

    fun supportFunction(): Int? {
        val connects = response.getParameterWithKey("connectType")?.children
        if (connects.isNullOrEmpty()) {
            return null
        }

        // Reads the same connectType list as supportConnect but picks out only 3 and 5. For
        // example, ["3","5"] gives (1 shl 13) or (1 shl 7) = 8192 + 128 = 8320, and ["1"] gives
        // SUPPORT_CONNECT_NULL.
        var type = 0
        for (connect in connects) {
            when (connect.toInt()) {
                // 3: BLE连接
                3 -> type = type or SUPPORT_FUNCTION_BLE_CONNECT
                // 5: WIFI扫码连接
                5 -> type = type or SUPPORT_FUNCTION_WIFI_QR_CONNECT
                else -> {}
            }
        }
        // SUPPORT_CONNECT_NULL is bit 12, which overlaps neither function bit (13 and 7).
        return if (type == 0) SUPPORT_CONNECT_NULL else type
    }

    /**
     * 支持的导航功能
     */
    fun getNavMode(): Int {
        val naviMode = response.getParameterWithKey("supportNaviMode")?.children
        // Each recognised mode sets one bit. For example, ["-1","102"] gives 0x0001 or 0x0004 = 5.
        // Unknown codes are skipped, and a missing or empty list returns NAVI_MODE_TYPE_NONE (0).
        // A non-numeric entry throws NumberFormatException.
        var naviFlag = 0
        if (!naviMode.isNullOrEmpty()) {
            for (mode in naviMode) {
                // -1: 汽车, 101: 摩托车, 102: 自行车, 104: 电瓶车
                when (mode.toInt()) {
                    -1 -> naviFlag = naviFlag or NAVI_MODE_TYPE_CAR
                    101 -> naviFlag = naviFlag or NAVI_MODE_TYPE_MOTO
                    102 -> naviFlag = naviFlag or NAVI_MODE_TYPE_BICYCLE
                    104 -> naviFlag = naviFlag or NAVI_MODE_TYPE_ELE_BIKE
                }
            }
        }
        return naviFlag
    }

    /**
     * 导航支持的百度地图模式
     */
    fun getBaiduNavMode(): Int {
        // Decodes exactly as getNavMode does, but reads the supportBaiduNaviMode key, so the two
        // map providers can list different vehicle modes.
        val naviMode = response.getParameterWithKey("supportBaiduNaviMode")?.children
        var naviFlag = 0
        if (!naviMode.isNullOrEmpty()) {
            for (mode in naviMode) {
                // -1: 汽车, 101: 摩托车, 102: 自行车, 104: 电瓶车
                when (mode.toInt()) {
                    -1 -> naviFlag = naviFlag or NAVI_MODE_TYPE_CAR
                    101 -> naviFlag = naviFlag or NAVI_MODE_TYPE_MOTO
                    102 -> naviFlag = naviFlag or NAVI_MODE_TYPE_BICYCLE
                    104 -> naviFlag = naviFlag or NAVI_MODE_TYPE_ELE_BIKE
                }
            }
        }
        return naviFlag
    }

    /**
     * 是否有YouTube
     */
    fun isSupportYoutube(): Boolean {
        return response.getParameterWithKey("isSupportYoutube")?.value ?: false
    }

    /**
     * 是否支持语音
     */
    fun isSupportVoice(): Boolean {
        return response.getParameterWithKey("isSupportVoice")?.value ?: false
    }

    /**
     *spotify
     *
     */
    fun isSupportSpotify(): Boolean {
        return response.getParameterWithKey("isSupportSpotify")?.value ?: false
    }

    /**
     *是否有mapbox
     *
     */
    fun isSupportMapBox(): Boolean {
        return response.getParameterWithKey("isSupportMapbox")?.value ?: false
    }

    /**
     * 是否有追踪聊天
     *
     */
    fun isSupportTrackGroup(): Boolean {
        return response.getParameterWithKey("isSupportTrackGroup")?.value ?: false
    }

    // PSN检测
    fun isSupportCheckMapPSN(): Boolean {
        // Falls back to isCheckMapboxPSN when supportAmapPSN is absent, and to false when both are
        // absent.
        return response.getParameterWithKey("supportAmapPSN")?.value
            ?: (response.getParameterWithKey("isCheckMapboxPSN")?.value ?: false)
    }

    /**
     * 是否检测mapbox PSN，默认为检测
     */
    fun isSupportCheckMapboxPSN(): Boolean {
        // The key order is swapped relative to isSupportCheckMapPSN and the default is true. With
        // neither key present this returns true while isSupportCheckMapPSN returns false.
        return response.getParameterWithKey("isCheckMapboxPSN")?.value
            ?: (response.getParameterWithKey("supportAmapPSN")?.value ?: true)
    }

    /**
     * 是否检测googlemap PSN
     */
    fun isSupportCheckGoogleMapPSN(): Boolean {
        return response.getParameterWithKey("isCheckGoogleMapsPSN")?.value ?: false
    }

    /**
     * 获取对讲项目
     */
    fun getTalkieProject(): String? {
        // This getter and the three below pass response fields through unchanged, returning null
        // when the field is absent.
        return response.talkieProject
    }

    // 防掉线模式
    fun getAntiDisconnection(): String? {
        return response.antiDisconnection
    }

    // 腾讯应用ID
    fun getTencentAppId(): Int? {
        return response.tencentAppId
    }

    // 腾讯应用密钥
    fun getTencentAppKey(): String? {
        return response.tencentAppKey
    }

    // 不同通道返回DPI
    fun getChannelDpi(): MutableList<ChannelDpi>? {
        // Returns a new mutable copy on each call, or null when the response has no channelDpi
        // list.
        return response.channelDpi?.toMutableList()
    }

    /**
     * The connect constants 1, 2, 4 and 8 are single bits so they can be ORed together. The
     * function bits (7 and 13) and the null marker (bit 12) sit apart from them, and the NAVI_MODE
     * bits 1 to 8 form a separate flag set.
     */
    companion object {
        /**
         * 选项是否开启
         */
        const val SUPPORT_CONNECT_ADB = 1

        const val SUPPORT_CONNECT_AOA = 2

        const val SUPPORT_CONNECT_WIFI = 4

        const val SUPPORT_CONNECT_WIFIDIRECT = 8

        // 是否支持BLE连接
        const val SUPPORT_FUNCTION_BLE_CONNECT = 1 shl 13

        // 是否支持WIFI扫码连接
        const val SUPPORT_FUNCTION_WIFI_QR_CONNECT = 1 shl 7

        // null
        const val SUPPORT_CONNECT_NULL = 1 shl 12

        // 导航类型
        const val NAVI_MODE_TYPE_NONE = 0

        // 汽车
        const val NAVI_MODE_TYPE_CAR = 0x0001

        // 摩托车
        const val NAVI_MODE_TYPE_MOTO = 0x0002

        // 自行车
        const val NAVI_MODE_TYPE_BICYCLE = 0x0004

        // 电瓶车
        const val NAVI_MODE_TYPE_ELE_BIKE = 0x0008
        // 地图类型
        const val NAVI_MAP_TYPE_AMAP = 1

        // 百度地图
        const val NAVI_MAP_TYPE_BAIDU = 2
        // 语音引擎类型: 科大讯飞
        const val ECP_SPEECH_ENGINE_IFY = 2

        // 语音引擎类型: 科大讯飞 标准
        const val ECP_SPEECH_ENGINE_IFY_ADVANCED = 2001

        // 语音引擎类型: 科大讯飞 专业版
        const val ECP_SPEECH_ENGINE_IFY_PRO = 2002
    }
}
