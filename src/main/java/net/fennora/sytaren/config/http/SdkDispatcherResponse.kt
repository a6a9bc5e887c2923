/*
 * Models the dispatcher's JSON reply for Gson, binding each property to its wire name through
 * SerializedName. Top-level fields carry expiry, flavor lists, channel and map lists and Tencent
 * settings, while per-setting entries sit in parameters and are fetched one at a time by key.
 */
package net.fennora.sytaren.config.http

import com.google.gson.annotations.SerializedName

data class SdkDispatcherResponse (
    // 是否过期
    @SerializedName("isExpired")
    val isExpired: Int,
    // 具体请求数据
    @SerializedName("parameters")
    val parameters: List<Parameter>,
    @SerializedName("flavors")
    val flavors: List<String>?,
    @SerializedName("checkFlavor")
    val checkFlavor: Int,

    @SerializedName("standardFlavors")
    val standardFlavors: List<String>?,
    /**
     * 对讲 全频道控制
     */
    @SerializedName("channels")
    val channels: List<String>?,
    @SerializedName("talkieProject")
    val talkieProject: String?,

    /**
     * 高德地图渠道列表
     */
    @SerializedName("amapChannels")
    val amapChannels: List<String>?,

    //百度地图渠道列表
    @SerializedName("baiduMapChannels")
    val baiduMapChannels: List<String>?,
    /**
    *active device
    */
    @SerializedName("antiDisconnection")
    val antiDisconnection: String?,

    //腾讯参数配置
    @SerializedName("tencentAppId")
    val tencentAppId: Int?,

    @SerializedName("tencentAppKey")
    val tencentAppKey: String?,

    //分辨率
    @SerializedName("channelDpi")
    val channelDpi: List<ChannelDpi>?

) {
    // 获取单独项
    fun getParameterWithKey(key: String): Parameter? {
        // Scans parameters in order and returns the first entry whose key equals the argument, or
        // null if none does; with duplicate keys, later entries are never returned.
        return parameters.find {
            it.key == key
        }
    }
}
