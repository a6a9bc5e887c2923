/*
 * Holds the feature switches and settings read from a JSON configuration through Gson, with each
 * property bound to its JSON key by @SerializedName. Flags are Boolean?, mode codes are Int?, a
 * few text values are String?, and nested sections become EcThirdKeyConfig, EcUiConfig and
 * EcVmConfig, plus lists of EcThemeConfig, EcWallpaperConfig and EcPermissionConfig. Every
 * property is nullable, so a key missing from the JSON comes back as null, and each reader must
 * pick its own default for null; the note on supportPhoneSpeech treats null like false. Three
 * properties are var: supportDisplayDisclaimer, defaultDisclaimers and defaultInstructionsForUse.
 * These three can be overwritten after parsing, while all the others keep their parsed values.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

/**
 * The annotation strings fix the JSON names apart from the Kotlin names, so a property can be
 * renamed without changing the key it reads. Editing a key string breaks the match without any
 * error, and that field then reads as null. Gson skips JSON keys that have no matching property.
 * Int codes such as supportConnect or homePageType are not range-checked here, so a value like 5
 * for supportConnect passes through unchanged and must be handled by whoever reads it. As a data
 * class it gives equals, hashCode, toString and copy over all constructor properties, including
 * the nested lists. For example, copy(defaultDisclaimers = x) yields a config that differs only in
 * that field.
 */
data class EcConfigData(
    @SerializedName("showPoiSelectOnNi")val showPoiSelectOnNi:Boolean?,
    @SerializedName("supportAboutPage")val supportAboutPage:Boolean?,
    @SerializedName("supportAutoAimless")val supportAutoAimless:Boolean?,
    @SerializedName("supportBluetoothShade")val supportBluetoothShade:Boolean?,
    @SerializedName("supportBluetoothVoice")val supportBluetoothVoice:Boolean?,
    @SerializedName("supportMySetting")val supportMySetting:Boolean?,
    @SerializedName("supportBrowser")val supportBrowser:Boolean?,
    @SerializedName("supportCarCustomTheme")val supportCarCustomTheme:Boolean?,
    @SerializedName("supportCarSlideBar")val supportCarSlideBar:Boolean?,
    @SerializedName("supportPhoneSlideBar")val supportPhoneSlideBar: Boolean?,//手机主界面导航栏
    @SerializedName("supportCarStatusBar")val supportCarStatusBar:Boolean?,
    @SerializedName("supportLockscreenFloating")val supportLockscreenFloating:Boolean?,//车机在锁屏时，是否支持悬浮窗
    @SerializedName("supportDisplayVehicleSpeed") val supportDisplayVehicleSpeed:Boolean?,
    @SerializedName("supportConnect")val supportConnect:Int?,//此手机是否支持连接车机，1：都可以连接，2：只可以做车机，3：只可以做连接设备的手机，4：本APP不支持连接车机
    @SerializedName("supportContactUs")val supportContactUs:Boolean?,
    @SerializedName("supportDebuggingCheck")val supportDebuggingCheck:Boolean?,
    @SerializedName("supportDisconnection")val supportDisconnection:Boolean?,
    @SerializedName("supportEcSetting")val supportEcSetting:Boolean?,
    @SerializedName("supportExitNaviWhenDisconnectEc")val supportExitNaviWhenDisconnectEc:Boolean?,
    @SerializedName("supportFunction")val supportFunction:Int?,
    @SerializedName("supportTrueBle")val supportTrueBle:Boolean?,//是否支持双向蓝牙 , 用于接通电话等操作
    @SerializedName("supportHUD")val supportHUD:Boolean?,
    @SerializedName("supportLocalMusic")val supportLocalMusic:Boolean?,
    @SerializedName("supportLogin")val supportLogin:Boolean?,
    @SerializedName("supportMainTitle")val supportMainTitle:Boolean?,
    @SerializedName("supportMotoHome")val supportMotoHome:Boolean?,
    @SerializedName("supportMapHome")val supportMapHome:Boolean?,
    @SerializedName("supportOtaCard")val supportOtaCard: Boolean?,//手机是否支持更新车机内容
    @SerializedName("supportGroupCard")val supportGroupCard: Boolean?,
    @SerializedName("supportNavi")val supportNavi:Boolean?,
    @SerializedName("supportNaviMode")val supportNaviMode:Int?,//1:坐标系WGS84
    @SerializedName("supportBaiduNaviMode")val supportBaiduNaviMode:Int?,
    @SerializedName("setHomeTitle")val setHomeTitle:String?,
    @SerializedName("supportGroup")val supportGroup:Boolean?,
    @SerializedName("supportNetShare")val supportNetShare: Boolean?,
    @SerializedName("supportNiMessageNotice")val supportNiMessageNotice:Int?,
    @SerializedName("supportOpenDebugLayer")val supportOpenDebugLayer: Boolean?,
    @SerializedName("supportOtaUpdateAllOnly")val supportOtaUpdateAllOnly:Boolean?,
    @SerializedName("supportDisplayDisclaimer")var supportDisplayDisclaimer: Boolean?,
    @SerializedName("supportPhoneSpeech")val supportPhoneSpeech: Boolean?,//手机端是否启动电话本的语音搜索，true表示启动,返回null或false不启动
    @SerializedName("supportPhoneStatusBarBack")val supportPhoneStatusBarBack:Boolean?,
    @SerializedName("supportQQMusic")val supportQQMusic:Boolean?,
    @SerializedName("supportQuitMirror")val supportQuitMirror: Boolean?,
    @SerializedName("supportReadPhoneStatePermission")val supportReadPhoneStatePermission:Boolean?,
    @SerializedName("supportScreenMirror")val supportScreenMirror: Boolean?,
    @SerializedName("supportSDKDispatcher")val supportSDKDispatcher: Boolean?,
    @SerializedName("supportSettingTheme")val supportSettingTheme:Boolean?,
    @SerializedName("supportSettingWallpaper")val supportSettingWallpaper:Boolean?,
    @SerializedName("supportSpeechEngine")val supportSpeechEngine: Int?,//1:思必驰和讯飞2:仅讯飞
    @SerializedName("supportStandardBluetoothEc")val supportStandardBluetoothEc:Boolean?,
    @SerializedName("supportTalkie")val supportTalkie:Boolean?,
    @SerializedName("supportTelephone")val supportTelephone:Boolean?,
    @SerializedName("supportThirdApp")val supportThirdApp:Boolean?,
    @SerializedName("supportThirdKeyConfig")val supportThirdKeyConfig:Boolean?,
    @SerializedName("supportTouchTips")val supportTouchTips:Boolean?,//切换车机和手机需要提示
    @SerializedName("supportTrueMirrorMode")val supportTrueMirrorMode: Boolean?,//使用华为oxOs协议链接投屏连接模式
    @SerializedName("supportUpdateApp")val supportUpdateApp:Boolean?,
    @SerializedName("supportMoreApplication")val supportMoreApplication:Boolean?,
    @SerializedName("supportPersonalizedSound")val supportPersonalizedSound:Boolean?,//"声音"--个性化设置
    @SerializedName("supportPersonalizedWallpaper")val supportPersonalizedWallpaper: Boolean?,//车机"壁纸"--个性化设置
    @SerializedName("supportCarRecorder")val supportCarRecorder:Boolean?,
    @SerializedName("supportUseHelp")val supportUseHelp:Boolean?,
    @SerializedName("supportVerifyFlavor")val supportVerifyFlavor: Boolean?,
    @SerializedName("supportWakeUp")val supportWakeUp:Boolean?,
    @SerializedName("supportWakeUpViaPhoneMic")val supportWakeUpViaPhoneMic:Boolean?,
    @SerializedName("supportWeather")val supportWeather:Boolean?,
    @SerializedName("supportWechatSendDestination")val supportWechatSendDestination:Boolean?,
    @SerializedName("supportXMLY")val supportXMLY:Boolean?,
    @SerializedName("projectType")val projectType:Int?,
    @SerializedName("supportShowTrafficLight")val supportShowTrafficLight:Boolean?,//地图上是否显示红绿灯
    @SerializedName("showConnectTypeBySettingOnly")val showConnectTypeBySettingOnly:Boolean?,//true:手机只显示蓝牙||Wifi
    @SerializedName("wakeUpWord")val wakeUpWord:String?,
    @SerializedName("antiDisconnection")val antiDisconnection:String?,
    @SerializedName("supportBroadcastTTSByNav")val supportBroadcastTTSByNav:Boolean?,
    @SerializedName("supportAntiDisconnectionOnMap")val supportAntiDisconnectionOnMap:Boolean?,
    @SerializedName("homePageType")val homePageType:Int?,//在welcome界面是否显示地图，1：根据情况显示，2：不显示，3：显示
    @SerializedName("providerAmapKey")val providerAmapKey:Boolean?,
    @SerializedName("providerBaiduKey")val providerBaiduKey:Boolean?,
    @SerializedName("displayMapType")val displayMapType:Int?,
    @SerializedName("mapNaviLayoutStyle")val mapNaviLayoutStyle:Int?,//导航面板显示风格，1：百度地图风格，2：高德风格，3：驭匣风格
    @SerializedName("setLocationPermission")val setLocationPermission:Int?,//1:全部权限，2:只有后台权限 ，3:只有允许时权限
    @SerializedName("defaultDisclaimers")var defaultDisclaimers:String?,//免责声明默认链接
    @SerializedName("defaultInstructionsForUse")var defaultInstructionsForUse:String?,//使用说明默认链接
    @SerializedName("supportWhiteAppToMarket")val supportWhiteAppToMarket:Boolean?,
    @SerializedName("supportRouteTypeEnable")val supportRouteTypeEnable:Boolean?,//开启开关
    @SerializedName("supportYoutube")val supportYoutube:Boolean?,
    @SerializedName("supportSpotify")val supportSpotify:Boolean?,
    @SerializedName("supportGoogleMap")val supportGoogleMap:Boolean?,
    @SerializedName("supportGoogleNavi")val supportGoogleNavi:Boolean?,

    @SerializedName("supportMapbox")val supportMapbox:Boolean?,
    //支持语音
    @SerializedName("supportSpeech") val supportSpeech: Boolean?,


    @SerializedName("thirdKey")  val thirdKey: EcThirdKeyConfig?,
    @SerializedName("ui")  val ui: EcUiConfig?,

    @SerializedName("vm")  val vm: EcVmConfig?,

    @SerializedName("themes") val themes: List<EcThemeConfig>?,

    @SerializedName("wallpapers") val wallpapers: List<EcWallpaperConfig>?,

    @SerializedName("permissions") val permissions: List<EcPermissionConfig>?

)
