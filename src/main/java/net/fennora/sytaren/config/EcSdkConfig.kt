/*
 * Resolves SDK feature switches and settings from three sources: a license decoded from assets,
 * two configs from assets, and a dispatcher response for the user key that is fetched from a
 * server and cached in SharedPreferences. The two configs are a bundled default and a project
 * config, and the project config can be replaced by one fetched over HTTP. preInit must run first:
 * it loads the license, the cached dispatcher response and both configs, and it stores the user
 * key that init later sends to the dispatch endpoint. Most getters return the first non-null value
 * among the project config, the default config and a hard-coded default, and some ask the
 * dispatcher before any of these. Key validity and expiry are persisted per user key so they
 * survive restarts, and init reports its outcome through a broadcast and the shared
 * dispatchCallback.
 */
package net.fennora.sytaren.config

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SPUtils
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.config.fake.FakeConfigService
import net.fennora.sytaren.config.http.ChannelDpi
import net.fennora.sytaren.config.http.DispatchService
import net.fennora.sytaren.config.http.SdkDispatcher
import net.fennora.sytaren.config.http.SdkDispatcherRequest
import net.fennora.sytaren.config.http.SdkDispatcherResponse
import net.fennora.sytaren.config.local.Authorization
import net.fennora.sytaren.config.local.EcConfigData
import net.fennora.sytaren.config.local.EcPermissionConfig
import net.fennora.sytaren.config.local.EcThemeConfig
import net.fennora.sytaren.config.local.EcUiConfig
import net.fennora.sytaren.config.local.EcVmConfig
import net.fennora.sytaren.config.local.EcWallpaperConfig
import net.fennora.sytaren.http.ApiCallback
import net.fennora.sytaren.http.ApiRequest
import net.fennora.sytaren.http.ApiService
import net.fennora.sytaren.utils.EcBase64Encoder
import net.fennora.sytaren.utils.L
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Declared open so that subclasses can override the members marked open, such as
 * verifyChannelForMap, supportGroup, talkieProject and supportTrtc.
 */
open class EcSdkConfig {

    /**
     * The license parsed from the "ec-sdk_license" asset; it stays null until preInit runs, and
     * preInit throws rather than leave it null.
     */
    private var authorization: Authorization? = null
    /**
     * Defaults decoded from the "ec-sdk_config-default" asset; this is the last fallback before
     * each getter's hard-coded value.
     */
    private var commonEcConfig: EcConfigData? = null
    /**
     * The project config, read as plain JSON; internal so module code can read or replace it, and
     * it may be swapped later by the asynchronously fetched config in preInit.
     */
    internal var privateEcConfig: EcConfigData? = null
    private var userKey: String? = null
    /**
     * Base URL for the dispatch request made in init; it is a public var, so a change must happen
     * before init is called to take effect.
     */
    var dispatchUrl: String = "https://japi.vendor.example/"
    /**
     * Rebuilt from the cached response in preInit and replaced after a successful dispatch; while
     * it is null, the getters that ask the dispatcher first fall through to local config.
     */
    private var sdkDispatcher: SdkDispatcher? = null
    /**
     * The getter overwrites the backing field on every read, so the value always mirrors whether
     * authorization is currently non-null.
     */
    private var hasAuthorization: Boolean = false
        get() {
            field = authorization != null
            return field
        }
    /**
     * Once userKey is set, every read and write goes through the SDK_DISPATCHER preferences under
     * KEY_VALID_ plus the key, so key "abc" uses entry "KEY_VALID_abc" and a missing entry reads
     * as true. Before that, only the in-memory field is used.
     */
    private var keyValid: Boolean = true
        get() {
            userKey?.let {
                field = SPUtils.getInstance(SP_NAME).getBoolean(KEY_VALID + it, true)
            }
            return field
        }
        set(value) {
            userKey?.let {
                SPUtils.getInstance(SP_NAME).put(KEY_VALID + it, value)
            }
            field = value
        }
    /**
     * Uses the same per-key persistence as keyValid, under KEY_EXPIRED_ plus the key, and a
     * missing entry reads as false.
     */
    private var keyExpired: Boolean = false
        get() {
            userKey?.let {
                field = SPUtils.getInstance(SP_NAME).getBoolean(KEY_EXPIRED + it, false)
            }
            return field
        }
        set(value) {
            userKey?.let {
                SPUtils.getInstance(SP_NAME).put(KEY_EXPIRED + it, value)
            }
            field = value
        }
    /**
     * Read only through isDirectStartTalkie; nothing in this class assigns it.
     */
    var isDirectStart: Boolean = false

    /**
     * Must run before init and before any getter that depends on config. A license that parses to
     * null throws, and exceptions while reading the license are not caught here. Each later
     * loading step catches and logs its own exception, so one bad asset does not stop the rest. A
     * null key makes the !! in the first try throw, which is logged, so nothing is read from the
     * cache, yet userKey is still set to null.
     */
    fun preInit(key: String?) {
        var authString = ResourceUtils.readAssets2String("ec-sdk_license")
        authorization = EcBase64Encoder.decode(authString).let {
            GsonUtils.fromJson(it, Authorization::class.java)
        }
        L.d(TAG, "authorization=$authorization")
        if (authorization == null) {
            throw RuntimeException("请使用net.fennora.license-plugin加载授权文件，详情见开发文档")
        }
        val context = MainApplication.getInstance()
        L.d(TAG, "context.getApplicationContext().getPackageName()=${context.applicationContext.packageName}")
        try {
            // special packages never reuse the cached dispatcher response
            if(specialPackage.contains(context.applicationContext.packageName)){
                // Deletes any response cached under this key. init also skips the request for
                // these packages, so sdkDispatcher stays null and every dispatcher-backed getter
                // uses local config.
                SPUtils.getInstance(SP_NAME).remove(key!!)
                L.d("$TAG ", "partner packages skip use cache !!!")
            }else{
                // The cache entry is keyed by the raw user key in the SDK_DISPATCHER file and is
                // written by init after a successful dispatch, so this restores the last server
                // answer before the network replies.
                val cacheString = SPUtils.getInstance(SP_NAME).getString(key!!)
                sdkDispatcher = GsonUtils.fromJson(
                    cacheString,
                    SdkDispatcherResponse::class.java
                ).let {
                    L.d(TAG, "cacheString = $cacheString")
                    SdkDispatcher(key, it)
                }
            }

        } catch (e: Exception) {
            L.e(TAG, e)
        }

        // Set after the cache read and before init's request; the key-scoped keyValid and
        // keyExpired entries apply only from this point on.
        userKey = key
        try {
            // Decoded with the same encoder as the license, unlike the project config below, which
            // is parsed directly as JSON.
            commonEcConfig = EcBase64Encoder.decode(ResourceUtils.readAssets2String("ec-sdk_config-default"))
                .let {
                    GsonUtils.fromJson(it, EcConfigData::class.java)
                }
        } catch (e: Exception) {
            L.e(TAG, e)
        }
        try {
            var configStr = ResourceUtils.readAssets2String("ec-sdk_config.json")
            L.cd(TAG, "ec-sdk_config.json=\n$configStr")
            privateEcConfig = GsonUtils.fromJson(configStr, EcConfigData::class.java)
        } catch (e: Exception) {
            L.e(TAG, e)
        }
        // Reads the default preferences store, not SDK_DISPATCHER. A blank stored name is deleted
        // and the return leaves preInit early, which skips nothing because this is the last step.
        SPUtils.getInstance().getString(KEY_FAKE_SDK_CONFIG)?.let {
            if (it.isBlank()) {
                SPUtils.getInstance().remove(KEY_FAKE_SDK_CONFIG)
                return
            }
            L.d(TAG,"fake config url = https://gradle.vendor.example/sdk-config/$it.json")
            // The request is asynchronous, so getters called before the response arrives still see
            // the bundled project config. A failed request or an empty body leaves it unchanged.
            ApiService.create("https://gradle.vendor.example", FakeConfigService::class.java)
                .getFakeConfig(it).enqueue(object : Callback<EcConfigData> {
                    override fun onResponse(call: Call<EcConfigData>, response: Response<EcConfigData>) {
                        // the fake config replaces the bundled private config
                        response.body()?.let { config ->
                            L.d(TAG, "fake config $it loaded")
                            privateEcConfig = config
                        }
                    }

                    override fun onFailure(call: Call<EcConfigData>, t: Throwable) {
                        L.e(TAG, t)
                    }
                })
        }
    }

    /**
     * Depends on preInit having set userKey; with a null or empty key no request is sent and
     * dispatchCallback is never invoked. All results arrive asynchronously through the callback
     * below.
     */
    fun init() {
        val context = MainApplication.getInstance()
        if(specialPackage.contains(context.applicationContext.packageName)){
            L.d(TAG, "partner packages skip request sdkDispatch !!!")
        }else{
            if (!TextUtils.isEmpty(userKey)) {
                ApiService.create(dispatchUrl, DispatchService::class.java)
                    .sdkDispatch(ApiRequest(SdkDispatcherRequest(userKey!!)))
                    .enqueue(ApiCallback(
                        failure = { code, msg ->
                            if (code == -1 || code == -2) {
                                keyValid = false
                            }
                            if (code == -1) {
                                keyExpired = true
                            }
                            MainApplication.getInstance().sendBroadcast(Intent(BROADCAST_KEY_INVALID))
                            dispatchCallback?.invoke(false)
                            L.cd(TAG," code = ${code}, isKeyValid = $keyValid,isKeyExpired = $keyExpired")
                        },
                        error = { throwable ->
                            L.cd(TAG," throwable = ${throwable}, isKeyValid = $keyValid,isKeyExpired = $keyExpired")
                            dispatchCallback?.invoke(false)
                        },
                        success = {
                            keyValid = true
                            keyExpired = false
                            GsonUtils.toJson(it).let { json ->
                                SPUtils.getInstance(SP_NAME).put(userKey!!, json)
                                L.cd(TAG,"sdkDispatcherResponse = $json")
                                // The !! throws if success delivers a null body.
                                sdkDispatcher = SdkDispatcher(userKey!!, it!!)
                            }
                            dispatchCallback?.invoke(true)
                        }
                    ))
            }
        }
    }

    fun isFullConnect() = false
    /**
     * Both conditions must hold: a key still marked valid reports false when no license was
     * loaded.
     */
    fun isKeyValid() = keyValid && hasAuthorization
    fun isKeyExpired() = keyExpired

    /**
     * Returns the first non-null value among the project config, the default config and false, so
     * project null with default true gives true. The boolean getters below follow the same chain,
     * each with its own final default.
     */
    fun supportShowTrafficLight(): Boolean {
        return (privateEcConfig?.supportShowTrafficLight
            ?: commonEcConfig?.supportShowTrafficLight ?: false).also {
            L.d(TAG, "supportShowTrafficLight=$it")
        }
    }

    fun isProviderAmapKey(): Boolean {
        return privateEcConfig?.providerAmapKey ?: commonEcConfig?.providerAmapKey ?: false
    }

    fun isProviderBaiduKey(): Boolean {
        return privateEcConfig?.providerBaiduKey ?: commonEcConfig?.providerBaiduKey ?: false
    }

    /**
     * -1 when no dispatcher response is loaded.
     */
    fun getSingleConnectType(): Int{
        return sdkDispatcher?.getSingleConnectType() ?: -1
    }

    fun verifyFlavorByDispatcher(): Boolean {
        return true
    }

    /**
     * Returns false at once when the key is expired or invalid. A dispatcher that requires the
     * check decides by flavor and channel, and one that does not require it returns true. With no
     * dispatcher, or a null isCheckFlavor, the method falls back to the license flavor through
     * verifyFlavorByLocal.
     */
    fun verifyFlavor(flavor: Int, channel: String): Boolean {
        if (keyExpired || !keyValid) {
            return false
        }
        val verifyByLocal = sdkDispatcher?.isCheckFlavor()?.let { isCheckFlavor ->
            if (isCheckFlavor) {
                val channelValid = sdkDispatcher?.isChannelValid(channel) ?: false
                val flavorValid = sdkDispatcher?.isFlavorValid(flavor.toString()) ?: false
                val isStandardFlavorValid = sdkDispatcher?.isStandardFlavorsValid(flavor.toString()) ?: false
                L.d(TAG, "sdkDispatcher:flavor=$flavor,channel=$channel,isFlavorValid=$flavorValid,isChannelValid=$channelValid")
                // && binds tighter than ||, so a standard flavor passes on its own; standard
                // false, channel true and flavor false gives false.
                isStandardFlavorValid || channelValid && flavorValid
            } else {
                true
            }
        }
        return (verifyByLocal ?: verifyFlavorByLocal(flavor)).also {
            L.d(TAG, "verifyFlavor=$it")
        }
    }

    /**
     * Builds a sum: 1 when isSupportAmapChannel holds plus 2 when isSupportBaiduMapChannel holds,
     * so a dispatcher yields 0, 1, 2 or 3, and a channel supported by both gives 1 + 2 = 3.
     * Without a dispatcher the result stays 1.
     */
    open fun verifyChannelForMap(channel: String): Int {
        var ret = 1
        sdkDispatcher?.let {
            ret = if (it.isSupportAmapChannel(channel)) {
                L.d(TAG, "verifyChannelForMap = ${ret}")
                1
            } else {
                0
            }
            if (it.isSupportBaiduMapChannel(channel)) {
                ret += 2
                L.d(TAG, "verifyChannelForMap = ${ret}")
            }
        }
        L.d(TAG, "verifyChannelForMap = ${ret}")
        return ret
    }

    /**
     * Null rather than false when no dispatcher is loaded, so callers can tell an unknown answer
     * from an unsupported one; the same holds for isSupportAmap below.
     */
    fun isSupportBaidu(channel: String): Boolean? {
        return sdkDispatcher?.isSupportBaiduMapChannel(channel)
    }

    fun isSupportAmap(channel: String): Boolean? {
        return sdkDispatcher?.isSupportAmapChannel(channel)
    }

    fun isSupportCheckMapPSN(): Boolean {
        return false
    }

    /**
     * Exact string equality with the license's config field; false when no license is loaded.
     */
    fun verifySdkConfig(config: String): Boolean {
        return (authorization?.config == config).also {
            L.d(TAG, "verifySdkConfig = $it")
        }
    }

    /**
     * The fallback used by verifyFlavor when the dispatcher gives no verdict; false when no
     * license is loaded.
     */
    private fun verifyFlavorByLocal(flavor: Int): Boolean {
        return (authorization?.flavor == flavor).also {
            L.d(TAG, "verifyFlavorByLocal=$it")
        }
    }

    fun supportLogin(): Boolean {
        return (privateEcConfig?.supportLogin
            ?: commonEcConfig?.supportLogin ?: false).also {
            L.d(TAG, "supportLogin=$it")
        }
    }

    /**
     * Falls back to true when neither config sets it, unlike supportLogin, which falls back to
     * false.
     */
    fun supportAboutPage(): Boolean {
        return (privateEcConfig?.supportAboutPage
            ?: commonEcConfig?.supportAboutPage ?: true).also {
            L.d(TAG, "supportAboutPage=$it")
        }
    }

    fun supportPhoneStatusBarBack(): Boolean {
        return (privateEcConfig?.supportPhoneStatusBarBack
            ?: commonEcConfig?.supportPhoneStatusBarBack ?: false).also {
            L.d(TAG, "supportPhoneStatusBarBack=$it")
        }
    }

    fun supportNavi(): Boolean {
        return (privateEcConfig?.supportNavi
            ?: commonEcConfig?.supportNavi ?: true).also {
            L.d(TAG, "supportNavi=$it")
        }
    }

    fun supportXMLY(): Boolean {
        return (privateEcConfig?.supportXMLY
            ?: commonEcConfig?.supportXMLY ?: false).also {
            L.d(TAG, "supportXMLY=$it")
        }
    }

    fun supportQuitMirror(): Boolean {
        return (privateEcConfig?.supportQuitMirror
            ?: commonEcConfig?.supportQuitMirror ?: false).also {
            L.d(TAG, "supportQuitMirror=$it")
        }
    }

    fun supportQQMusic(): Boolean {
        return (privateEcConfig?.supportQQMusic
            ?: commonEcConfig?.supportQQMusic ?: false).also {
            L.d(TAG, "supportQQMusic=$it")
        }
    }

    fun supportLocalMusic(): Boolean {
        return (privateEcConfig?.supportLocalMusic
            ?: commonEcConfig?.supportLocalMusic ?: true).also {
            L.d(TAG, "supportLocalMusic=$it")
        }
    }

    fun supportWeather(): Boolean {
        return (privateEcConfig?.supportWeather
            ?: commonEcConfig?.supportWeather ?: true).also {
            L.d(TAG, "supportWeather=$it")
        }
    }

    fun supportTalkie(): Boolean {
        return (privateEcConfig?.supportTalkie
            ?: commonEcConfig?.supportTalkie ?: false).also {
            L.d(TAG, "supportTalkie=$it")
        }
    }

    fun supportNetShare(): Boolean {
        return (privateEcConfig?.supportNetShare
            ?: commonEcConfig?.supportNetShare ?: true).also {
            L.d(TAG, "supportNetShare=$it")
        }
    }

    fun supportHUD(): Boolean {
        return (privateEcConfig?.supportHUD
            ?: commonEcConfig?.supportHUD ?: true).also {
            L.d(TAG, "supportHUD=$it")
        }
    }

    fun supportTrueBle(): Boolean {
        return (privateEcConfig?.supportTrueBle
            ?: commonEcConfig?.supportTrueBle ?: false).also {
            L.d(TAG, "supportTrueBle=$it")
        }
    }

    fun supportThirdApp(): Boolean {
        return (privateEcConfig?.supportThirdApp
            ?: commonEcConfig?.supportThirdApp ?: true).also {
            L.d(TAG, "supportThirdApp=$it")
        }
    }

    fun supportWechatSendDestination(): Boolean {
        return (privateEcConfig?.supportWechatSendDestination
            ?: commonEcConfig?.supportWechatSendDestination ?: true).also {
            L.d(TAG, "supportWechatSendDestination=$it")
        }
    }

    fun supportSettingWallpaper(): Boolean {
        return (privateEcConfig?.supportSettingWallpaper
            ?: commonEcConfig?.supportSettingWallpaper ?: true).also {
            L.d(TAG, "supportSettingWallpaper=$it")
        }
    }

    fun supportSettingTheme(): Boolean {
        return (privateEcConfig?.supportSettingTheme
            ?: commonEcConfig?.supportSettingTheme ?: true).also {
            L.d(TAG, "supportSettingTheme=$it")
        }
    }

    fun supportPhoneSpeech(): Boolean {
        return (privateEcConfig?.supportPhoneSpeech
            ?: commonEcConfig?.supportPhoneSpeech ?: true).also {
            L.d(TAG, "supportPhoneSpeech=$it")
        }
    }

    fun supportBluetoothShade(): Boolean {
        return (privateEcConfig?.supportBluetoothShade
            ?: commonEcConfig?.supportBluetoothShade ?: true).also {
            L.d(TAG, "supportBluetoothShade=$it")
        }
    }

    fun supportUseHelp(): Boolean {
        return (privateEcConfig?.supportUseHelp
            ?: commonEcConfig?.supportUseHelp ?: false).also {
            L.d(TAG, "supportUseHelp=$it")
        }
    }

    /**
     * An Int setting, not a flag; 0 when neither config sets it.
     */
    fun supportNiMessageNotice(): Int {
        return (privateEcConfig?.supportNiMessageNotice
            ?: commonEcConfig?.supportNiMessageNotice ?: 0).also {
            L.d(TAG, "supportNiMessageNotice=$it")
        }
    }

    fun supportOtaCard(): Boolean {
        return (privateEcConfig?.supportOtaCard
            ?: commonEcConfig?.supportOtaCard ?: true).also {
            L.d(TAG, "supportOtaCard=$it")
        }
    }

    fun supportGroupCard(): Boolean {
        return (privateEcConfig?.supportGroupCard
            ?: commonEcConfig?.supportGroupCard ?: true).also {
            L.d(TAG, "supportGroupCard=$it")
        }
    }

    /**
     * The dispatcher's navigation mode overrides both configs; 1 when no source provides one.
     */
    fun supportNaviMode(): Int {
        return (sdkDispatcher?.getNavMode() ?: privateEcConfig?.supportNaviMode
            ?: commonEcConfig?.supportNaviMode ?: 1).also {
            L.d(TAG, "supportNaviMode=$it")
        }
    }

    /**
     * Same precedence as supportNaviMode, with 0 as the final default.
     */
    fun supportBaiDuNaviMode(): Int {
        return (sdkDispatcher?.getBaiduNavMode() ?: (privateEcConfig?.supportBaiduNaviMode ?: commonEcConfig?.supportBaiduNaviMode ?: 0)).also {
            L.d(TAG, "supportBaiDuNaviMode=$it")
        }
    }

    /**
     * Asks the dispatcher first, so a loaded server response overrides both configs; false when
     * none provides a value.
     */
    open fun supportGroup(): Boolean {
        return (sdkDispatcher?.supportGroup() ?: privateEcConfig?.supportGroup ?: (commonEcConfig?.supportGroup ?: false)).also {
            L.d(TAG, "supportGroup=$it")
        }
    }

    fun supportMoreApp(): Boolean {
        return (privateEcConfig?.supportMoreApplication
            ?: commonEcConfig?.supportMoreApplication ?: (true)).also {
            L.d(TAG, "supportMoreApp=$it")
        }
    }

    fun supportPersonalizedSound(): Boolean {
        return (privateEcConfig?.supportPersonalizedSound
            ?: commonEcConfig?.supportPersonalizedSound ?: (true)).also {
            L.d(TAG, "supportPersonalizedSound=$it")
        }
    }

    fun supportPersonalizedWallpaper(): Boolean {
        return (privateEcConfig?.supportPersonalizedWallpaper
            ?: commonEcConfig?.supportPersonalizedWallpaper ?: (true)).also {
            L.d(TAG, "supportPersonalizedWallpaper=$it")
        }
    }

    fun supportCarRecorder(): Boolean {
        return (privateEcConfig?.supportCarRecorder
            ?: commonEcConfig?.supportCarRecorder ?: (false)).also {
            L.d(TAG, "supportCarRecorder=$it")
        }
    }

    /**
     * The caller's default is used only when both configs leave the value null; the dispatcher is
     * not consulted here.
     */
    fun supportConnect(default: Int): Int {
        return (privateEcConfig?.supportConnect
            ?: (commonEcConfig?.supportConnect ?: default)).also {
            L.d(TAG, "supportConnect=$it")
        }
    }

    /**
     * The order here is project config, then dispatcher, then default config, then the caller's
     * default, so the project config overrides the server. supportBleConnect reads the same field
     * with the dispatcher first.
     */
    fun supportFunction(default: Int): Int {
        return ((privateEcConfig?.supportFunction ?:
        (sdkDispatcher?.supportFunction() ?:
        (commonEcConfig?.supportFunction ?:
        default))))
            .also {
                L.d(TAG, "supportFunction=$it")
            }
    }

    /**
     * True whenever either config supplies an antiDisconnection string, even an empty one; the !=
     * null test applies to the value returned by also.
     */
    fun supportAntiDisconnection(): Boolean {
        return (privateEcConfig?.antiDisconnection ?: (commonEcConfig?.antiDisconnection)).also {
            L.d(TAG, "supportAntiDisconnection=$it")
        } != null
    }

    fun supportBroadcastTTSByNav(): Boolean {
        return (privateEcConfig?.supportBroadcastTTSByNav
            ?: (commonEcConfig?.supportBroadcastTTSByNav ?: (false))).also {
            L.d(TAG, "supportBroadcastTTSByNav=$it")
        }
    }

    fun supportAntiDisconnectionOnMap(): Boolean {
        return (privateEcConfig?.supportAntiDisconnectionOnMap
            ?: (commonEcConfig?.supportAntiDisconnectionOnMap ?: (false))).also {
            L.d(TAG, "supportAntiDisconnectionOnMap=$it")
        }
    }

    /**
     * Returns the same string whose presence supportAntiDisconnection tests.
     */
    fun getAntiDisconnection(): String? {
        return (privateEcConfig?.antiDisconnection ?: (commonEcConfig?.antiDisconnection)).also {
            L.d(TAG, "getAntiDisconnection=$it")
        }
    }

    fun supportDisconnection(): Boolean {
        return (privateEcConfig?.supportDisconnection
            ?: (commonEcConfig?.supportDisconnection ?: (false))).also {
            L.d(TAG, "supportDisconnection=$it")
        }
    }

    fun supportCarSlideBar(): Boolean {
        return (privateEcConfig?.supportCarSlideBar
            ?: (commonEcConfig?.supportCarSlideBar ?: (true))).also {
            L.d(TAG, "supportCarSlideBar=$it")
        }
    }

    fun supportPhoneSlideBar(): Boolean {
        return (privateEcConfig?.supportPhoneSlideBar
            ?: (commonEcConfig?.supportPhoneSlideBar ?: (true))).also {
            L.d(TAG, "supportPhoneSlideBar=$it")
        }
    }

    fun supportTelephone(): Boolean {
        return (privateEcConfig?.supportTelephone
            ?: (commonEcConfig?.supportTelephone ?: (true))).also {
            L.d(TAG, "supportTelephone=$it")
        }
    }

    fun supportReadPhoneStatePermission(): Boolean {
        return (privateEcConfig?.supportReadPhoneStatePermission
            ?: (commonEcConfig?.supportReadPhoneStatePermission ?: (true))).also {
            L.d(TAG, "supportReadPhoneStatePermission=$it")
        }
    }

    fun supportCarCustomTheme(): Boolean {
        return (privateEcConfig?.supportCarCustomTheme
            ?: (commonEcConfig?.supportCarCustomTheme ?: (false))).also {
            L.d(TAG, "supportCarCustomTheme=$it")
        }
    }

    fun isShowPoiSelectOnNi(): Boolean {
        return (privateEcConfig?.showPoiSelectOnNi
            ?: (commonEcConfig?.showPoiSelectOnNi ?: (false))).also {
            L.d(TAG, "isShowPoiSelectOnNi=$it")
        }
    }

    fun supportExitNaviWhenDisconnectEc(): Boolean {
        return (privateEcConfig?.supportExitNaviWhenDisconnectEc
            ?: (commonEcConfig?.supportExitNaviWhenDisconnectEc ?: (false))).also {
            L.d(TAG, "supportExitNaviWhenDisconnectEc=$it")
        }
    }

    fun supportStandardBluetoothEc(): Boolean {
        return (privateEcConfig?.supportStandardBluetoothEc
            ?: (commonEcConfig?.supportStandardBluetoothEc ?: (false))).also {
            L.d(TAG, "supportStandardBluetoothEc=$it")
        }
    }

    /**
     * Picks the whole ui object from the project config if present, else the one from the default
     * config; fields are not merged, so null fields in a project ui do not pick up default values.
     */
    fun getUiConfig(): EcUiConfig? {
        return (privateEcConfig?.ui ?: commonEcConfig?.ui).also {
            L.d(TAG, "getUiConfig=${it?.let { GsonUtils.toJson(it) } ?: "null"}")
        }
    }

    fun getVmConfig(): EcVmConfig? {
        return (privateEcConfig?.vm ?: commonEcConfig?.vm).also {
            L.d(TAG, "getVmConfig=${it?.let { GsonUtils.toJson(it) } ?: "null"}")
        }
    }

    /**
     * Only the project config's themes are used, and entries with a null or empty assetsDir are
     * dropped. Null when the project config or its theme list is null.
     */
    fun getEcThemeConfigs(): List<EcThemeConfig>? {
        return privateEcConfig?.themes?.filter { it.assetsDir.isNullOrEmpty().not() }
    }

    /**
     * The first theme with a non-empty assetsDir whose themeGroup equals 100, or null when none
     * matches.
     */
    fun getEcCustomThemeConfig(): EcThemeConfig? {
        return privateEcConfig?.themes?.firstOrNull { it.assetsDir.isNullOrEmpty().not() && it.themeGroup == 100 }
            .also {
                L.d(TAG, "getEcCustomThemeConfig=${it?.let { GsonUtils.toJson(it) } ?: "null"}")
            }
    }

    /**
     * Project config wallpapers only, with entries whose key is null or empty dropped.
     */
    fun getEcWallpaperConfig(): List<EcWallpaperConfig>? {
        return privateEcConfig?.wallpapers?.filter { it.key.isNullOrEmpty().not() }
            .also {
                L.d(TAG, "getEcWallpaperConfig=${it?.let { GsonUtils.toJson(it) } ?: "null"}")
            }
    }

    /**
     * Project config permissions only, with entries whose permissionType is -1 left out.
     */
    fun getEcPermissionConfig(): List<EcPermissionConfig>? {
        return privateEcConfig?.permissions?.filter { it.permissionType != -1 }
            .also {
                L.d(TAG, "getEcPermissionConfig=${it?.let { GsonUtils.toJson(it) } ?: "null"}")
            }
    }

    /**
     * Recomputed from the dispatcher on every read and null when none is loaded; open so
     * subclasses can supply their own value.
     */
    open val talkieProject: String?
        get() = sdkDispatcher?.getTalkieProject().also {
            L.d(TAG, "getTalkieProject=$it")
        }

    /**
     * When a dispatcher is loaded, both configs are ignored and the result is 2 if it reports
     * speech support, else -1. Without a dispatcher the chain is project config, default config,
     * then -1.
     */
    fun getSpeechEngine(): Int {
        return (sdkDispatcher?.let {
            if (!it.supportSpeechFunction())
                -1
            else
                2
        } ?: (privateEcConfig?.supportSpeechEngine
            ?: (commonEcConfig?.supportSpeechEngine ?: (-1)))).also {
            L.d(TAG, "getSpeechEngine=$it")
        }
    }

    /**
     * Decided only by the dispatcher; false when none is loaded.
     */
    open fun supportTrtc(): Boolean {
        return (sdkDispatcher?.supportTrtc() ?: (false)).also {
            L.d(TAG, "supportTrtc=$it")
        }
    }

    fun supportBluetoothVoice(): Boolean {
        return (privateEcConfig?.supportBluetoothVoice
            ?: (commonEcConfig?.supportBluetoothVoice ?: (false))).also {
            L.d(TAG, "supportBluetoothVoice=$it")
        }
    }

    fun supportMySetting(): Boolean {
        return (privateEcConfig?.supportMySetting
            ?: (commonEcConfig?.supportMySetting ?: (true))).also {
            L.d(TAG, "supportMySetting=$it")
        }
    }

    fun supportTrueMirrorMode(): Boolean {
        return (privateEcConfig?.supportTrueMirrorMode
            ?: (commonEcConfig?.supportTrueMirrorMode ?: (false))).also {
            L.d(TAG, "supportTrueMirrorMode=$it")
        }
    }

    fun supportMotoHome(): Boolean {
        return (privateEcConfig?.supportMotoHome
            ?: (commonEcConfig?.supportMotoHome ?: (false))).also {
            L.d(TAG, "supportMotoHome=$it")
        }
    }

    fun supportMapHome(): Boolean {
        return (privateEcConfig?.supportMapHome
            ?: (commonEcConfig?.supportMapHome ?: (false))).also {
            L.d(TAG, "supportMapHome=$it")
        }
    }

    fun supportCarStatusBar(): Boolean {
        return (privateEcConfig?.supportCarStatusBar
            ?: (commonEcConfig?.supportCarStatusBar ?: (true))).also {
            L.d(TAG, "supportCarStatusBar=$it")
        }
    }

    fun supportLockscreenFloating(): Boolean {
        return (privateEcConfig?.supportLockscreenFloating
            ?: (commonEcConfig?.supportLockscreenFloating ?: (true))).also {
            L.d(TAG, "supportLockscreenFloating=$it")
        }
    }

    fun supportDisplayVehicleSpeed(): Boolean {
        return (privateEcConfig?.supportDisplayVehicleSpeed
            ?: (commonEcConfig?.supportDisplayVehicleSpeed ?: (true))).also {
            L.d(TAG, "supportDisplayVehicleSpeed=$it")
        }
    }

    fun supportWakeUpViaPhoneMic(): Boolean {
        return (privateEcConfig?.supportWakeUpViaPhoneMic
            ?: (commonEcConfig?.supportWakeUpViaPhoneMic ?: (false))).also {
            L.d(TAG, "supportWakeUpViaPhone=$it")
        }
    }

    fun supportWakeUp(): Boolean {
        return (privateEcConfig?.supportWakeUp
            ?: (commonEcConfig?.supportWakeUp ?: (false))).also {
            L.d(TAG, "supportWakeUp=$it")
        }
    }

    fun supportBrowser(): Boolean {
        return (privateEcConfig?.supportBrowser
            ?: (commonEcConfig?.supportBrowser ?: (false))).also {
            L.d(TAG, "supportBrowser=$it")
        }
    }

    fun supportAutoAimless(): Boolean {
        return (privateEcConfig?.supportAutoAimless
            ?: (commonEcConfig?.supportAutoAimless ?: (true))).also {
            L.d(TAG, "supportAutoAimless=$it")
        }
    }

    fun supportEcSetting(): Boolean {
        return (privateEcConfig?.supportEcSetting
            ?: (commonEcConfig?.supportEcSetting ?: (true))).also {
            L.d(TAG, "supportEcSetting=$it")
        }
    }

    fun supportScreenMirror(): Boolean {
        return (privateEcConfig?.supportScreenMirror
            ?: (commonEcConfig?.supportScreenMirror ?: (true))).also {
            L.d(TAG, "supportScreenMirror=$it")
        }
    }

    fun supportTouchTips(): Boolean {
        return (privateEcConfig?.supportTouchTips
            ?: (commonEcConfig?.supportTouchTips ?: (true))).also {
            L.d(TAG, "supportTouchTips=$it")
        }
    }

    fun supportMainTitle(): Boolean {
        return (privateEcConfig?.supportMainTitle
            ?: (commonEcConfig?.supportMainTitle ?: (false))).also {
            L.d(TAG, "supportMainTitle=$it")
        }
    }

    fun supportOtaUpdateAllOnly(): Boolean {
        return (privateEcConfig?.supportOtaUpdateAllOnly
            ?: (commonEcConfig?.supportOtaUpdateAllOnly ?: (false))).also {
            L.d(TAG, "supportOtaUpdateAllOnly=$it")
        }
    }

    fun supportDisplayDisclaimer(): Boolean {
        return (privateEcConfig?.supportDisplayDisclaimer
            ?: (commonEcConfig?.supportDisplayDisclaimer ?: (true))).also {
            L.d(TAG, "supportDisplayDisclaimer=$it")
        }
    }

    fun showConnectTypeBySettingOnly(): Boolean {
        return (privateEcConfig?.showConnectTypeBySettingOnly
            ?: (commonEcConfig?.showConnectTypeBySettingOnly ?: (false))).also {
            L.d(TAG, "showConnectTypeBySettingOnly=$it")
        }
    }

    fun getProjectType(): Int {
        return (privateEcConfig?.projectType ?: (commonEcConfig?.projectType ?: (-1))).also {
            L.d(TAG, "getProjectType=$it")
        }
    }

    fun getProjectDisplayMapType(): Int {
        return (privateEcConfig?.displayMapType ?: (commonEcConfig?.displayMapType ?: (2))).also {
            L.d(TAG, "getProjectDisplayMapType=$it")
        }
    }

    fun setLocationPermission(): Int {
        return (privateEcConfig?.setLocationPermission
            ?: (commonEcConfig?.setLocationPermission ?: (0))).also {
            L.d(TAG, "setLocationPermission=$it")
        }
    }

    fun getMapNaviLayoutStyle(): Int {
        return (privateEcConfig?.mapNaviLayoutStyle ?: (commonEcConfig?.mapNaviLayoutStyle
            ?: (1))).also {
            L.d(TAG, "getMapNaviLayoutStyle=$it")
        }
    }

    fun getHomePageType(): Int {
        return (privateEcConfig?.homePageType
            ?: (commonEcConfig?.homePageType ?: (1))).also {
            L.d(TAG, "getHomePageType=$it")
        }
    }

    /**
     * Never null: an empty string when neither config sets a word.
     */
    fun getCustomWakeupWord(): String {
        return (privateEcConfig?.wakeUpWord ?: (commonEcConfig?.wakeUpWord ?: (""))).also {
            L.d(TAG, "wakeUpWord=$it")
        }
    }

    /**
     * Falls back to a fixed hosted document address when neither config provides one;
     * getDefaultInstructionsForUse works the same way.
     */
    fun getDefaultDisclaimers(): String {
        return (privateEcConfig?.defaultDisclaimers ?: (commonEcConfig?.defaultDisclaimers
            ?: ("https://static.vendor.example/file/docs/disclaimers.html"))).also {
            L.d(TAG, "defaultDisclaimers=$it")
        }
    }

    fun getDefaultInstructionsForUse(): String {
        return (privateEcConfig?.defaultInstructionsForUse
            ?: (commonEcConfig?.defaultInstructionsForUse
                ?: ("https://static.vendor.example/file/docs/instruction.html"))).also {
            L.d(TAG, "defaultInstructionsForUse=$it")
        }
    }

    fun getHomeTitle(): String {
        return (privateEcConfig?.setHomeTitle ?: (commonEcConfig?.setHomeTitle ?: (""))).also {
            L.d(TAG, "getHomeTitle=$it")
        }
    }

    /**
     * These third-party keys come only from the project config; the default config is never
     * consulted, so each returns null when the project config lacks them.
     */
    fun getQQMusicAppId(): String? {
        return (privateEcConfig?.thirdKey?.qqMusic?.appId).also {
            L.d(TAG, "getQQMusicAppId=$it")
        }
    }

    fun getQQMusicPublicKey(): String? {
        return (privateEcConfig?.thirdKey?.qqMusic?.publicKey).also {
            L.d(TAG, "getQQMusicPublicKey=$it")
        }
    }

    fun getQQMusicPrivateKey(): String? {
        return (privateEcConfig?.thirdKey?.qqMusic?.privateKey).also {
            L.d(TAG, "getQQMusicPrivateKey=$it")
        }
    }

    /**
     * 0 when no dispatcher is loaded.
     */
    fun getTencentTalkAppId(): Int {
        return (sdkDispatcher?.getTencentAppId() ?: (0)).also {
            L.d(TAG, "getTencentTalkAppId=$it")
        }
    }

    /**
     * Empty when no dispatcher is loaded; the log masks a non-empty secret as *** so its value
     * never reaches the log.
     */
    fun getTencentTalkAppSecret(): String {
        return (sdkDispatcher?.getTencentAppKey() ?: ("")).also {
            L.d(TAG, "getTencentAppKey=${if (it.isEmpty()) "" else "***"}")
        }
    }

    fun getSpotifyClientId(): String? {
        return (privateEcConfig?.thirdKey?.spotify?.spotifyClientId).also {
            L.d(TAG, "getSpotifyClientId=$it")
        }
    }

    fun getSpotifyRedirectUri(): String? {
        return (privateEcConfig?.thirdKey?.spotify?.spotifyRedirectUri).also {
            L.d(TAG, "getSpotifyRedirectUri=$it")
        }
    }

    /**
     * The log masks a present token as *** and prints null only when it is absent.
     */
    fun getMapboxAccessToken(): String? {
        return (privateEcConfig?.thirdKey?.mapbox?.mapboxAccessToken).also {
            L.d(TAG, "getMapboxAccessToken=${if (it == null) null else "***"}")
        }
    }

    /**
     * The dispatcher overrides both configs; false when no source provides a value.
     */
    fun supportMapbox(): Boolean {
        return (sdkDispatcher?.isSupportMapBox() ?: (privateEcConfig?.supportMapbox ?: (commonEcConfig?.supportMapbox ?: (false)))).also {
            L.d(TAG, "isSupportMapBox=$it")
        }
    }

    fun supportRouteTypeEnable(): Boolean {
        return (privateEcConfig?.supportRouteTypeEnable ?: (commonEcConfig?.supportRouteTypeEnable ?: (false))).also {
            L.d(TAG, "supportRouteTypeEnable=$it")
        }
    }

    fun supportGoogleMap(): Boolean {
        return (privateEcConfig?.supportGoogleMap ?: (commonEcConfig?.supportGoogleMap ?: (false))).also {
            L.d(TAG, "supportGoogleMap=$it")
        }
    }

    /**
     * Same dispatcher-first order as supportMapbox; supportGoogleMap above reads only the configs.
     */
    fun supportGoogleNavi(): Boolean {
        return (sdkDispatcher?.supportGoogleNavi() ?: (privateEcConfig?.supportGoogleNavi ?: (commonEcConfig?.supportGoogleNavi ?: (false)))).also {
            L.d(TAG, "supportGoogleNavi=$it")
        }
    }

    /**
     * Reads the function bit mask, taking the dispatcher first, then the project config, then the
     * default config, then 0, and tests bit 0x2000; 0x2001 gives true, and 0x0001 or a missing
     * mask (0) gives false.
     */
    fun supportBleConnect(): Boolean {
        return (sdkDispatcher?.supportFunction() ?: (privateEcConfig?.supportFunction ?: (commonEcConfig?.supportFunction ?: (0)))).also {
            L.d(TAG, "supportFunction=$it")
        }.let {
            0x00002000 and it == 0x00002000
        }
    }

    fun supportYoutube(): Boolean {
        return (privateEcConfig?.supportYoutube ?: (commonEcConfig?.supportYoutube ?: (true))).also {
            L.d(TAG, "supportYoutube=$it")
        }
    }

    /**
     * Dispatcher first, then both configs, then true; supportSpeech below uses the same order.
     */
    fun supportSpotify(): Boolean {
        return (sdkDispatcher?.isSupportSpotify() ?: (privateEcConfig?.supportSpotify ?: (commonEcConfig?.supportSpotify ?: (true)))).also {
            L.d(TAG, "supportSpotify=$it")
        }
    }

    fun supportSpeech(): Boolean {
        return (sdkDispatcher?.isSupportVoice() ?: (privateEcConfig?.supportSpeech ?: (commonEcConfig?.supportSpeech ?: (true)))).also {
            L.d(TAG, "supportSpeech=$it")
        }
    }

    /**
     * True when no dispatcher is loaded, whereas isSupportCheckGoogleMapPSN falls back to false.
     */
    fun isSupportCheckMapboxPSN(): Boolean {
        return (sdkDispatcher?.isSupportCheckMapboxPSN() ?: true).also {
            L.d(TAG, "isSupportCheckMapboxPSN=$it")
        }
    }

    fun isSupportCheckGoogleMapPSN(): Boolean {
        return (sdkDispatcher?.isSupportCheckGoogleMapPSN() ?: false).also {
            L.d(TAG, "isSupportCheckGoogleMapPSN=$it")
        }
    }

    /**
     * True when no dispatcher is loaded.
     */
    fun isSupportTrackGroup(): Boolean {
        return (sdkDispatcher?.isSupportTrackGroup() ?: true).also {
            L.d(TAG, "isSupportTrackGroup=$it")
        }
    }

    /**
     * Null when no dispatcher is loaded.
     */
    fun getChannelDpi(): List<ChannelDpi>? {
        return sdkDispatcher?.getChannelDpi()
    }

    /**
     * Releases nothing: calling it has no effect.
     */
    fun onDestroy() {

    }

    fun supportOpenDebugLayer(): Boolean {
        return (privateEcConfig?.supportOpenDebugLayer ?: (commonEcConfig?.supportOpenDebugLayer ?: (false))).also {
            L.d(TAG, "supportOpenDebugLayer = $it")
        }
    }

    /**
     * Returns isDirectStart as it stands; the flag is only ever set from outside the class.
     */
    fun isDirectStartTalkie(): Boolean {
       return isDirectStart
    }

    fun isSupportWhiteAppToMarket(): Boolean {
        return (privateEcConfig?.supportWhiteAppToMarket ?: (commonEcConfig?.supportWhiteAppToMarket ?: (false))).also {
            L.d(TAG, "supportWhiteAppToMarket=$it")
        }
    }

    /**
     * Checks homeWidgetSort field by field, first in the project config's ui and then in the
     * default config's ui, so an empty project ui still inherits the default order, unlike
     * getUiConfig.
     */
    fun getHomeWidgetSort(): List<String>? {
        return (privateEcConfig?.ui?.homeWidgetSort ?: (commonEcConfig?.ui?.homeWidgetSort)).also {
            L.d(TAG, "getUiConfig.homeWidgetSort=${it?.let { GsonUtils.toJson(it) } ?: "null"}")
        }
    }

    /**
     * Companion members are shared by every instance of this class and its subclasses.
     */
    companion object {
        private const val TAG = "EcSdkConfig"
        /**
         * Preferences file that holds both the cached dispatcher responses, keyed by the raw user
         * key, and the per-key validity and expiry flags.
         */
        private const val SP_NAME = "SDK_DISPATCHER"
        private const val KEY_VALID = "KEY_VALID_"
        private const val KEY_EXPIRED = "KEY_EXPIRED_"
        /**
         * Stored in the default preferences. When it holds a non-blank name, preInit fetches that
         * config, and a blank value is deleted instead.
         */
        const val KEY_FAKE_SDK_CONFIG = "KEY_FAKE_SDK_CONFIG"
        /**
         * Broadcast after any failure response from the dispatch request, whatever its code, but
         * not after a transport error.
         */
        const val BROADCAST_KEY_INVALID = "net.fennora.sytaren.action.DISPATCHER_KEY_INVALID"
        /**
         * One static listener shared by all instances; set it before init. It receives true on
         * success and false on a failure or error, and is never invoked when init sends no
         * request.
         */
        var dispatchCallback: ((success: Boolean) -> Unit)? = null
        /**
         * For these package names, preInit deletes the cached response and init sends no dispatch
         * request.
         */
        val specialPackage: List<String> = listOf(
            "com.lxt.cfmoto",
            "com.lxt.cfmoto.dev",
            "com.cfmoto",
            "com.cfmoto.dev",
            "com.cfmoto.cfmotointernational",
            "com.cfmoto.zeeho"
        )
    }
}
