/*
 * Answers every feature, mode and key query for the app from one object, choosing per call between
 * two backends: the SDK configuration object when Config.isSdk() is true, and a flavor-specific
 * KeyParams instance otherwise. KeyConfig itself extends KeyParams, so callers use the same type
 * whichever backend answers. The flavor instance starts as StandardParams and is replaced by
 * preInit(String) according to the first matching Config flavor check. In SDK mode, preInit also
 * prepares the PSN cache and the SDK config, init forwards setup to it, and onDestroy forwards
 * teardown. Some queries skip the switch and always read the flavor instance, and some return
 * fixed values outside SDK mode.
 */
package net.fennora.sytaren.config;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.fennora.sytaren.common.httpapi.PSNCache;
import net.fennora.sytaren.config.local.EcPermissionConfig;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;

/**
 * Holds no feature values of its own; each override forwards to ecSdkConfig or keyParams. Because
 * the class is concrete, any new abstract method in KeyParams needs a forwarding override here, or
 * this class stops compiling.
 */
public class KeyConfig extends KeyParams {
    /**
     * Created lazily by get() and null until the first call.
     */
    private static KeyConfig instance;
    /**
     * Flavor backend used outside SDK mode. It is StandardParams until preInit(String) replaces
     * it, so queries made before preInit see the standard values.
     */
    private KeyParams keyParams = new StandardParams();
    /**
     * Created once with the singleton and never reassigned. All SDK-mode answers come from this
     * object, which preInit(String) and init prepare.
     */
    private final EcSdkConfig ecSdkConfig = new EcSdkConfig();

    private KeyConfig() {
    }

    /**
     * Checks instance without a lock for the common case, then checks again under the class lock,
     * so two threads racing on the first call still construct only one KeyConfig.
     */
    public static KeyConfig get() {
        if (instance == null) {
            synchronized (KeyConfig.class) {
                if (instance == null) {
                    instance = new KeyConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Gives direct access to the singleton's SDK config object, creating the singleton if needed,
     * whatever mode is active.
     */
    public static EcSdkConfig sdkConfig() {
        Config.isSdk();
        return get().ecSdkConfig;
    }

    /**
     * Same two-way switch used by most queries below: Config.isSdk() is read on every call, and
     * the SDK config answers when it is true, the flavor instance otherwise.
     */
    public boolean isFullConnect() {
        if (Config.isSdk()) {
            return ecSdkConfig.isFullConnect();
        } else {
            return keyParams.isFullConnect();
        }
    }

    @Override
    public boolean supportPhoneStatusBarBack() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportPhoneStatusBarBack();
        } else {
            return keyParams.supportPhoneStatusBarBack();
        }
    }

    /**
     * This and the other agreement and policy addresses, push ids, H5 URLs, log and analytics keys
     * and the project string always come from the flavor instance, even in SDK mode.
     */
    @Override
    public String getMemberAgreement() {
        return keyParams.getMemberAgreement();
    }

    @Override
    public String getPushXiaoMiId() {
        return keyParams.getPushXiaoMiId();
    }

    @Override
    public String getPushXiaoMiKey() {
        return keyParams.getPushXiaoMiKey();
    }

    /**
     * The type argument is passed through unchanged, and the returned code is whatever the chosen
     * backend defines.
     */
    @Override
    public int supportConnect(int type) {
        if (Config.isSdk()) {
            return ecSdkConfig.supportConnect(type);
        } else {
            return keyParams.supportConnect(type);
        }
    }

    @Override
    public boolean supportWeather() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportWeather();
        } else {
            return keyParams.supportWeather();
        }
    }

    @Override
    public String getPermissionRequestUsedAddress() {
        return keyParams.getPermissionRequestUsedAddress();
    }

    @Override
    public boolean supportWakeUpViaPhoneMic() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportWakeUpViaPhoneMic();
        } else {
            return keyParams.supportWakeUpViaPhoneMic();
        }
    }

    @Override
    public boolean supportTrueBle() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportTrueBle();
        } else {
            return keyParams.supportTrueBle();
        }
    }

    /**
     * Returns a bit mask built from the KeyParams message flags; supportMessageByLocal decodes it.
     */
    @Override
    public int supportNiMessageNotice() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportNiMessageNotice();
        } else {
            return keyParams.supportNiMessageNotice();
        }
    }

    @Override
    public boolean supportHUD() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportHUD();
        } else {
            return keyParams.supportHUD();
        }
    }

    @Override
    public String getH5Url(int type) {
        return keyParams.getH5Url(type);
    }

    /**
     * In SDK mode this reads the SDK config's supportNaviMode, so getNaviMode and supportNaviMode
     * return the same value there, while a flavor instance can answer them separately.
     */
    @Override
    public int getNaviMode() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportNaviMode();
        } else {
            return keyParams.getNaviMode();
        }
    }

    @Override
    public boolean isShowPoiSelectOnNi() {
        if (Config.isSdk()) {
            return ecSdkConfig.isShowPoiSelectOnNi();
        } else {
            return keyParams.isShowPoiSelectOnNi();
        }
    }

    @Override
    public String getSharedInformationManifestAddress() {
        return keyParams.getSharedInformationManifestAddress();
    }

    @Override
    public String getThreedSdkDirAddress() {
        return keyParams.getThreedSdkDirAddress();
    }

    @Override
    public String getCollectedInformationManifestAddress() {
        return keyParams.getCollectedInformationManifestAddress();
    }

    @Override
    public String getUserAgreement() {
        return keyParams.getUserAgreement();
    }

    @Override
    public String getUserPrivacyPolicy() {
        return keyParams.getUserPrivacyPolicy();
    }

    @Override
    public boolean supportOtaUpdateAllOnly() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportOtaUpdateAllOnly();
        } else {
            return keyParams.supportOtaUpdateAllOnly();
        }
    }

    @Override
    public String getShareLogUrl() {
        return keyParams.getShareLogUrl();
    }

    @Override
    public String getBuglyAppId() {
        return keyParams.getBuglyAppId();
    }

    @Override
    public String getPreventDisconnectSetting() {
        return keyParams.getPreventDisconnectSetting();
    }

    @Override
    public String getUMengAppKey() {
        return keyParams.getUMengAppKey();
    }

    @Override
    public String getUMengWxKey() {
        return keyParams.getUMengWxKey();
    }

    @Override
    public String getUMengWxValue() {
        return keyParams.getUMengWxValue();
    }

    @Override
    public String getUMengQQkey() {
        return keyParams.getUMengQQkey();
    }

    @Override
    public String getUMengQQValue() {
        return keyParams.getUMengQQValue();
    }

    @Override
    public String getUMengPushSecret() {
        return keyParams.getUMengPushSecret();
    }

    @Override
    public String getWeChatProductId() {
        return keyParams.getWeChatProductId();
    }

    /**
     * Unlike the other service keys, this app id and the matching secret below switch on SDK mode.
     */
    @Override
    public int getTencentTalkAppId() {
        if (Config.isSdk()) {
            return ecSdkConfig.getTencentTalkAppId();
        } else {
            return keyParams.getTencentTalkAppId();
        }
    }

    @Override
    public String getTencentTalkAppSecret() {
        if (Config.isSdk()) {
            return ecSdkConfig.getTencentTalkAppSecret();
        } else {
            return keyParams.getTencentTalkAppSecret();
        }
    }

    @Override
    public String getXProject() {
        return keyParams.getXProject();
    }

    @Override
    public boolean supportAntiDisconnection() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportAntiDisconnection();
        } else {
            return keyParams.supportAntiDisconnection();
        }
    }

    /**
     * Not part of KeyParams. Outside SDK mode it answers true without asking the flavor instance,
     * whereas supportDisconnection consults it. In SDK mode both read the same SDK flag.
     */
    public boolean supportDisconnect() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportDisconnection();
        } else {
            return true;
        }
    }

    @Override
    public boolean supportLogin() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportLogin();
        } else {
            return keyParams.supportLogin();
        }
    }

    @Override
    public boolean supportBluetoothVoice() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportBluetoothVoice();
        } else {
            return keyParams.supportBluetoothVoice();
        }
    }

    @Override
    public boolean supportEcSetting() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportEcSetting();
        } else {
            return keyParams.supportEcSetting();
        }
    }

    @Override
    public boolean supportQuitMirror() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportQuitMirror();
        } else {
            return keyParams.supportQuitMirror();
        }
    }

    @Override
    public boolean supportCarSlideBar() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportCarSlideBar();
        } else {
            return keyParams.supportCarSlideBar();
        }
    }

    @Override
    public boolean supportExitNaviWhenDisconnectEc() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportExitNaviWhenDisconnectEc();
        } else {
            return keyParams.supportExitNaviWhenDisconnectEc();
        }
    }

    @Override
    public boolean supportLocalMusic() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportLocalMusic();
        } else {
            return keyParams.supportLocalMusic();
        }
    }

    @Override
    public boolean supportCarStatusBar() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportCarStatusBar();
        } else {
            return keyParams.supportCarStatusBar();
        }
    }

    @Override
    public boolean supportDisconnection() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportDisconnection();
        } else {
            return keyParams.supportDisconnection();
        }
    }

    @Override
    public boolean supportScreenMirror() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportScreenMirror();
        } else {
            return keyParams.supportScreenMirror();
        }
    }

    @Override
    public boolean supportTrueMirrorMode() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportTrueMirrorMode();
        } else {
            return keyParams.supportTrueMirrorMode();
        }
    }

    @Override
    public boolean supportNetShare() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportNetShare();
        } else {
            return keyParams.supportNetShare();
        }
    }

    @Override
    public boolean supportQQMusic() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportQQMusic();
        } else {
            return keyParams.supportQQMusic();
        }
    }

    @Override
    public boolean supportPersonalizedSound() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportPersonalizedSound();
        } else {
            return keyParams.supportPersonalizedSound();
        }
    }

    @Override
    public boolean supportPersonalizedWallpaper() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportPersonalizedWallpaper();
        } else {
            return keyParams.supportPersonalizedWallpaper();
        }
    }

    @Override
    public boolean supportBrowser() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportBrowser();
        } else {
            return keyParams.supportBrowser();
        }
    }

    @Override
    public boolean supportCarRecorder() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportCarRecorder();
        } else {
            return keyParams.supportCarRecorder();
        }
    }

    /**
     * Outside SDK mode the widget order is null rather than an empty list, and the flavor
     * instance's own value is never consulted, so callers need a null check.
     */
    @Override
    public List<String> getHomeWidgetSort() {
        if (Config.isSdk()) {
            return ecSdkConfig.getHomeWidgetSort();
        } else {
            return null;
        }
    }

    @Override
    public int supportNaviMode() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportNaviMode();
        } else {
            return keyParams.supportNaviMode();
        }
    }

    @Override
    public boolean supportMainTitle() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportMainTitle();
        } else {
            return keyParams.supportMainTitle();
        }
    }

    @Override
    public boolean supportTelephone() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportTelephone();
        } else {
            return keyParams.supportTelephone();
        }
    }

    @Override
    public boolean supportPhoneSpeech() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportPhoneSpeech();
        } else {
            return keyParams.supportPhoneSpeech();
        }
    }

    @Override
    public boolean supportAutoAimless() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportAutoAimless();
        } else {
            return keyParams.supportAutoAimless();
        }
    }

    @Override
    public boolean supportThirdApp() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportThirdApp();
        } else {
            return keyParams.supportThirdApp();
        }
    }

    @Override
    public boolean supportTalkie() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportTalkie();
        } else {
            return keyParams.supportTalkie();
        }
    }

    @Override
    public String getQQMusicPublicKey() {
        if (Config.isSdk()) {
            return ecSdkConfig.getQQMusicPublicKey();
        } else {
            return keyParams.getQQMusicPublicKey();
        }
    }

    @Override
    public String getQQMusicPrivateKey() {
        if (Config.isSdk()) {
            return ecSdkConfig.getQQMusicPrivateKey();
        } else {
            return keyParams.getQQMusicPrivateKey();
        }
    }

    @Override
    public String getQQMusicAppId() {
        if (Config.isSdk()) {
            return ecSdkConfig.getQQMusicAppId();
        } else {
            return keyParams.getQQMusicAppId();
        }
    }

    /**
     * The key and secret below are read from the flavor instance in both modes.
     */
    public String getXmlyKey() {
        return keyParams.getXmlyKey();
    }

    public String getXmlySecret() {
        return keyParams.getXmlySecret();
    }

    @Override
    public boolean supportSettingWallpaper() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportSettingWallpaper();
        } else {
            return keyParams.supportSettingWallpaper();
        }
    }

    /**
     * Three flavor checks come first and force false even in SDK mode. After that, the SDK config
     * decides in SDK mode, and every other flavor gets true without its own KeyParams being asked.
     */
    @Override
    public boolean supportXMLY() {
        if (Config.isLHU() || Config.isEasyRide() || Config.isMotorGy()) {
            return false;
        }
        if (Config.isSdk()) {
            return sdkConfig().supportXMLY();
        } else {
            return true;
        }
    }

    /**
     * Has no flag of its own and follows supportXMLY exactly, including the flavor exclusions.
     */
    public boolean supportRadio() {
        return supportXMLY();
    }

    /**
     * In SDK mode this always answers false instead of asking the SDK config.
     */
    @Override
    public boolean supportMotoHome() {
        if (Config.isSdk()) {
            return false;
        } else {
            return keyParams.supportMotoHome();
        }
    }

    @Override
    public boolean supportMoreApp() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportMoreApp();
        } else {
            return keyParams.supportMoreApp();
        }
    }

    /**
     * Same switch with the test negated; the branch taken for each mode matches the other queries.
     */
    @Override
    public boolean supportReadPhoneStatePermission() {
        if (!Config.isSdk()) {
            return keyParams.supportReadPhoneStatePermission();
        } else {
            return ecSdkConfig.supportReadPhoneStatePermission();
        }
    }

    @Override
    public boolean supportStandardBluetoothEc() {
        if (!Config.isSdk()) {
            return keyParams.supportStandardBluetoothEc();
        } else {
            return ecSdkConfig.supportStandardBluetoothEc();
        }
    }

    @Override
    public boolean supportNavi() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportNavi();
        } else {
            return keyParams.supportNavi();
        }
    }

    /**
     * Outside SDK mode the engine id is the fixed value 2; only SDK mode lets the SDK config
     * supply it.
     */
    public int getSpeechEngine() {
        if (Config.isSdk()) {
            return ecSdkConfig.getSpeechEngine();
        }else {
            return 2;
        }
    }

    /**
     * Outside SDK mode the PSN check is always off.
     */
    public boolean isSupportCheckMapPSN() {
        if (Config.isSdk()) {
            return ecSdkConfig.isSupportCheckMapPSN();
        }else {
            return false;
        }
    }

    /**
     * Forwards to the SDK config only in SDK mode. Nothing here checks that preInit(String) ran
     * first.
     */
    public void init() {
        if (Config.isSdk()) {
            ecSdkConfig.init();
        }
    }

    /**
     * Delegates to preInit(String) with an empty server address.
     */
    public void preInit() {

        preInit("");
    }

    /**
     * Builds a new flavor instance on each call. The checks are tried in the order written and the
     * first true one wins, so a build matching several checks gets the earliest listed flavor,
     * with StandardParams as the fallback.
     */
    public void preInit(String serverAddress) {
        if (Config.isNeutral()) {
            keyParams = new NeutralParams();
        } else if (Config.isFord()) {
            keyParams = new FordpassParams();
        } else if(Config.isLHU()){
            keyParams = new LHUParams();
        } else if (Config.isMoto()){
            keyParams = new MotoParams();
        } else if(Config.isEasyRide()){
            keyParams = new EasyRideParams();
        }else if(Config.isMotorGy()){
            keyParams = new MotorGYParams();
        }else {
            keyParams = new StandardParams();
        }
        // SDK-only preparation. The PSN cache receives the server address first. The SDK config
        // then gets the dispatch URL from the current environment before its own preInit runs with
        // the same address, so the URL is already set during that call.
        if (Config.isSdk()) {
            PSNCache.getCache().preInit(serverAddress);
            ecSdkConfig.setDispatchUrl(Config.get().getEnvironment().getUrl_japi());
            ecSdkConfig.preInit(serverAddress);
        }
    }

    /**
     * Outside SDK mode the channel is not examined and the result is the fixed code 1.
     */
    public int verifyChannelForMap(String channel){
        if(Config.isSdk()){
            return ecSdkConfig.verifyChannelForMap(channel);
        }
        return 1;
    }
    /**
     * Outside SDK mode the file is not read and the answer is false.
     */
    public boolean verifySdkConfig(String filePath){
        if(Config.isSdk()){
            return ecSdkConfig.verifySdkConfig(filePath);
        }
        return false;
    }
    /**
     * Outside SDK mode every flavor and channel pair yields false.
     */
    public boolean verifyFlavor(int flavorType,String channel){
        if(Config.isSdk()){
            return ecSdkConfig.verifyFlavor(flavorType,channel);
        }
        return false;
    }
    /**
     * Unlike the other verify methods, this one passes with true outside SDK mode.
     */
    public boolean verifyFlavorByDispatcher(){
        if(Config.isSdk()){
            return ecSdkConfig.verifyFlavorByDispatcher();
        }
        return true;
    }
    /**
     * Outside SDK mode the answer is false, so only the SDK config can report a provided map key.
     */
    public boolean isProviderAmapKey(){
        if(Config.isSdk()){
            return ecSdkConfig.isProviderAmapKey();
        }
        return false;
    }

    /**
     * Teardown is forwarded only in SDK mode; the flavor instance gets no call.
     */
    public void onDestroy(){
        if(Config.isSdk()){
            ecSdkConfig.onDestroy();
        }
    }

    /**
     * Outside SDK mode this calls KeyParams' own default on this object, which returns null,
     * rather than the flavor instance's method, so a flavor override of getPermissionConfigs is
     * not reached.
     */
    @Override
    public List<EcPermissionConfig> getPermissionConfigs() {
        if(Config.isSdk()){
            return ecSdkConfig.getEcPermissionConfig();
        }else {
            return super.getPermissionConfigs();
        }

    }

    /**
     * Consults neither backend. It returns true only when every check passes: the context is not
     * an Activity, the build is in neither SDK nor stand mode, the car link is not fixed in
     * true-mirror mode, and none of the last flavor checks match. Because the checks short-circuit
     * in order, PXCService is looked up only for non-Activity contexts outside those two modes.
     */
    @Override
    public boolean supportThemeStore(Context context) {
        if(context instanceof Activity){
            return false;
        }
        if(Config.isSdk()){
            return false;
        }
        if(Config.isStand()){
            return false;
        }
        if(PXCService.getInstance(context).getPXCForCar().isFixTrueMirror()){
            return false;
        }
        if(Config.isMotoOrEasyRide()){
            return false;
        }
        if(Config.isMotorGy()){
            return false;
        }

        return true;
    }

    @Override
    public boolean supportLockscreenFloating() {
        if(Config.isSdk()){
            return ecSdkConfig.supportLockscreenFloating();
        }else{
            return keyParams.supportLockscreenFloating();
        }
    }

    /**
     * Decodes the mask from supportNiMessageNotice. It is true when the music, notify or phone bit
     * is set, or when the mask is exactly zero. For example, 0x05 has the music bit and gives
     * true, 0x00 gives true, and 0x08 sets none of the low three bits and gives false.
     */
    public boolean supportMessageByLocal(){
        int value = supportNiMessageNotice();
        return ((value & MUSIC_MESSAGE) == MUSIC_MESSAGE)
                || ((value & NOTIFY_MESSAGE) == NOTIFY_MESSAGE)
                || ((value & PHONE_MESSAGE) == PHONE_MESSAGE)
                || value == IS_SUPPORT_MESSAGE_LOCAL;
    }

    /**
     * Outside SDK mode this falls back to the KeyParams default on this object, which is false,
     * without asking the flavor instance.
     */
    @Override
    public boolean supportBroadcastTTSByNav() {
        if(Config.isSdk()){
            return ecSdkConfig.supportBroadcastTTSByNav();
        }
        return super.supportBroadcastTTSByNav();
    }

    @Override
    public boolean supportWechatSendDestination() {
        if(Config.isSdk()){
            return ecSdkConfig.supportWechatSendDestination();
        }
        return keyParams.supportWechatSendDestination();
    }

    /**
     * funType is forwarded unchanged, and the meaning of the returned int belongs to the chosen
     * backend.
     */
    @Override
    public int supportFunction(int funType) {
        if(Config.isSdk()){
            return ecSdkConfig.supportFunction(funType);
        }
        return keyParams.supportFunction(funType);
    }

    @Override
    public boolean supportCarCustomTheme() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportCarCustomTheme();
        } else {
            return keyParams.supportCarCustomTheme();
        }
    }

    @Override
    public boolean supportSettingTheme() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportSettingTheme();
        } else {
            return keyParams.supportSettingTheme();
        }
    }

    @Override
    public boolean supportTouchTips() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportTouchTips();
        } else {
            return keyParams.supportTouchTips();
        }
    }

    /**
     * In SDK mode this reads the SDK config's supportAutoAimless flag, so the two queries agree
     * there, while a flavor instance keeps separate answers.
     */
    @Override
    public boolean supportAutoCruise() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportAutoAimless();
        } else {
            return keyParams.supportAutoCruise();
        }
    }

    @Override
    public boolean supportBluetoothShade() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportBluetoothShade();
        } else {
            return keyParams.supportBluetoothShade();
        }
    }

    @Override
    public boolean supportUseHelp() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportUseHelp();
        } else {
            return keyParams.supportUseHelp();
        }
    }

    @Override
    public boolean supportAboutPage() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportAboutPage();
        } else {
            return keyParams.supportAboutPage();
        }
    }

    /**
     * Last of the plain switches. Like the others, it re-reads Config.isSdk() on every call
     * instead of caching the backend.
     */
    @Override
    public boolean supportWakeUp() {
        if (Config.isSdk()) {
            return ecSdkConfig.supportWakeUp();
        } else {
            return keyParams.supportWakeUp();
        }
    }
}
