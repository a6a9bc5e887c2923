/*
 * Defines the contract every configuration backend answers: feature flags, mode codes, third-party
 * keys and agreement addresses, mostly as abstract methods each flavor subclass fills in. A few
 * methods carry defaults that subclasses may keep: more-app support on, navigation TTS broadcast
 * off, an empty project string, a null permission config list, and a music-app URL scheme read
 * from the app's manifest meta-data. The message constants are bit flags from which
 * supportNiMessageNotice masks are built and against which they are tested.
 */
package net.fennora.sytaren.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.local.EcPermissionConfig;

public abstract class KeyParams {
    /**
     * Bit flags for supportNiMessageNotice masks, combined with OR; for example, 0x01 | 0x04 =
     * 0x05 means music and phone messages.
     */
    public static final int MUSIC_MESSAGE = 0x01;
    public static final int NOTIFY_MESSAGE = 0x02;
    public static final int PHONE_MESSAGE = 0x04;
    /**
     * A mask with no bit set. KeyConfig.supportMessageByLocal treats a mask equal to this value as
     * local message support.
     */
    public static final int IS_SUPPORT_MESSAGE_LOCAL = 0x00;
    /**
     * All three message bits together: 0x01 | 0x02 | 0x04 = 0x07.
     */
    public static final int SUPPORT_MESSAGE_LOCAL = 0x07;
    /**
     * Lies outside the three message bits, so a mask of exactly this value passes none of the bit
     * tests.
     */
    public static final int NOT_SUPPORT_MESSAGE_LOCAL = 0x08;

    public abstract boolean isFullConnect();

    public abstract boolean supportQQMusic();
    public abstract boolean supportLocalMusic();

    public abstract  boolean supportPersonalizedSound();

    public abstract  boolean supportPersonalizedWallpaper();

    public abstract boolean supportNetShare();

    public abstract int supportConnect(int type);

    public abstract boolean supportAutoAimless();

    public abstract boolean supportAutoCruise();

    public abstract boolean supportTrueBle();

    public abstract boolean supportWeather();

    public abstract boolean supportNavi();

    public abstract boolean supportTelephone();

    public abstract boolean supportStandardBluetoothEc();

    public abstract boolean supportBluetoothVoice();

    public abstract boolean supportTalkie();

    public abstract boolean supportTrueMirrorMode();

    public abstract boolean supportBrowser();

    public abstract boolean supportCarRecorder();

    public abstract boolean supportThirdApp();

    public abstract boolean supportEcSetting();

    public abstract boolean supportLogin();

    public abstract boolean supportMotoHome();

    public abstract String getPushXiaoMiId();

    public abstract String getPushXiaoMiKey();

    public abstract List<String> getHomeWidgetSort();

    public abstract int getNaviMode();

    /**
     * Kept separate from getNaviMode for flavor subclasses; KeyConfig maps both to the same SDK
     * value in SDK mode.
     */
    public abstract int supportNaviMode();
    public abstract String getPreventDisconnectSetting();

    public abstract String getH5Url(int type);

    public abstract int supportNiMessageNotice();

    /**
     * The only query taking a Context; KeyConfig's version uses it for an Activity check and a
     * car-service lookup.
     */
    public abstract boolean supportThemeStore(Context context);

    public abstract boolean supportQuitMirror();

    public abstract boolean supportCarSlideBar();

    public abstract boolean supportCarStatusBar();

    public abstract boolean supportExitNaviWhenDisconnectEc();

    public abstract boolean supportWakeUpViaPhoneMic();

    public abstract boolean supportHUD();

    public abstract boolean supportScreenMirror();

    public abstract boolean supportOtaUpdateAllOnly();

    public abstract boolean supportDisconnection();

    public abstract boolean supportLockscreenFloating();

    public abstract boolean supportAntiDisconnection();

    public abstract boolean isShowPoiSelectOnNi();

    public abstract boolean supportSettingWallpaper();

    public abstract boolean supportSettingTheme();

    public abstract boolean supportReadPhoneStatePermission();

    public abstract boolean supportPhoneSpeech();

    public abstract boolean supportPhoneStatusBarBack();

    public abstract boolean supportMainTitle();

    public abstract boolean supportTouchTips();

    /**
     * Defaults to on for subclasses that do not override it.
     */
    public boolean supportMoreApp(){
        return true;
    };

    public abstract boolean supportXMLY();

    public abstract String getQQMusicPublicKey();

    public abstract String getQQMusicPrivateKey();

    public abstract String getQQMusicAppId();

    public String getQQMusicScheme() {
        try {
            Context context = MainApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA); String httpScheme =appInfo.metaData.getString("SCHEME_QQ_MUSIC"); if (httpScheme != null && httpScheme.length() > 0) { return String.format("%s://appvendor.example", httpScheme); }
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); } return "qqmusic://appvendor.example";
    }

    /**
     * Defaults to the empty string; KeyConfig returns whatever the flavor instance gives.
     */
    public String getXProject() {
        return "";
    }

    public abstract boolean supportBluetoothShade();

    public abstract boolean supportUseHelp();

    /**
     * 关于支持页
     */
    public abstract boolean supportAboutPage();

    /**
     * Defaults to off; KeyConfig uses this default directly outside SDK mode.
     */
    public boolean supportBroadcastTTSByNav() {
        return false;
    }

    public abstract boolean supportWechatSendDestination();

    public abstract int supportFunction(int funType);

    public abstract boolean supportCarCustomTheme();

    public abstract boolean supportWakeUp();

    public abstract String getMemberAgreement();

    public abstract String getSharedInformationManifestAddress();

    public abstract String getThreedSdkDirAddress();

    public abstract String getCollectedInformationManifestAddress();

    public abstract String getPermissionRequestUsedAddress();

    public abstract String getUserAgreement();

    public abstract String getUserPrivacyPolicy();

    public abstract String getShareLogUrl();

    public abstract String getBuglyAppId();

    public abstract String getUMengAppKey();

    public abstract String getUMengWxKey();

    public abstract String getUMengWxValue();

    public abstract String getUMengQQkey();

    public abstract String getUMengQQValue();

    public abstract String getUMengPushSecret();

    public abstract String getWeChatProductId();

    /**
     * Keys and secrets are returned as plain strings by subclasses, with no validation or caching
     * at this level.
     */
    public abstract String getTencentTalkAppSecret();

    public abstract int getTencentTalkAppId();

    public abstract String getXmlyKey();

    public abstract String getXmlySecret();

    /**
     * Defaults to null, not an empty list. KeyConfig returns this null outside SDK mode, so
     * callers must handle it.
     */
    public List<EcPermissionConfig> getPermissionConfigs() {
        return null;
    }
}
