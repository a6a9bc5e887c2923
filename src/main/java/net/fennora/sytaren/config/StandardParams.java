/*
 * Provides the default configuration that MotoParams and NeutralParams extend: feature flags, key
 * strings, document addresses and a few numeric modes, each as an override of a getter from the
 * KeyParams side. Almost every answer is a constant. The key strings are decoded once into private
 * statics when the class loads, and the music scheme is the one value worked out at call time,
 * from the app's manifest metadata. A subclass changes one answer by overriding its getter, and
 * the rest fall through to these defaults.
 */
package net.fennora.sytaren.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.Base64Encoder;

public class StandardParams extends KeyParams {

    /**
     * Decoded once during class initialisation. Because they are private, a subclass that needs
     * other values declares its own fields and overrides the matching getters, as NeutralParams
     * does.
     */
    private static final String xmlyKey = Base64Encoder.decode("");
    private static final String xmlySecret = Base64Encoder.decode("");
    private static final String uMengWxKey = Base64Encoder.decode("");
    private static final String uMengWxValue = Base64Encoder.decode("");
    private static final String uMengQqKey = Base64Encoder.decode("");
    private static final String uMengQqValue = Base64Encoder.decode("");
    private static final String uMengAppKey = Base64Encoder.decode("");
    private static final String uMengPushSecret = Base64Encoder.decode("");
    private static final String buglyAppId = Base64Encoder.decode("");

    /**
     * Flags from here on are fixed defaults. A variant overrides only the ones it needs to change,
     * as MotoParams does for supportAutoCruise and NeutralParams does for supportTelephone.
     */
    @Override
    public boolean supportSettingWallpaper() {
        return true;
    }

    @Override
    public boolean supportAutoCruise() {
        return true;
    }

    @Override
    public boolean supportPhoneSpeech() {
        return true;
    }

    /**
     * Takes a Context but ignores it and always answers false.
     */
    @Override
    public boolean supportThemeStore(Context context) {
        return false;
    }

    @Override
    public boolean supportMotoHome() {
        return false;
    }

    @Override
    public boolean supportWechatSendDestination() {
        return true;
    }

    @Override
    public boolean supportCarSlideBar() {
        return true;
    }

    @Override
    public boolean supportTelephone() {
        return true;
    }


    @Override
    public String getQQMusicPrivateKey() {
        return "";
    }

    @Override
    public String getQQMusicAppId() {
        return "";
    }

    @Override
    public String getWeChatProductId() {
        return "";
    }

    @Override
    public String getQQMusicPublicKey() {
        return "";
    }

    /**
     * This default empty string has no %s slots, unlike MotoParams' template, so a caller that
     * formats it with a model and version still gets an empty string back.
     */
    @Override
    public String getPreventDisconnectSetting() {
        return "";
    }

    @Override
    public String getXProject() {
        return "";
    }

    @Override
    public String getQQMusicScheme() {
        try {
            Context appContext = MainApplication.getInstance();
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String schemeName = appInfo.metaData.getString("SCHEME_QQ_MUSIC");
            // Both checks are needed: getString returns null when the key is absent, and an empty
            // value would otherwise produce a scheme with nothing before the separator; either
            // case falls through to the empty string.
            if (schemeName != null && schemeName.length() > 0) {
                return String.format("%s://acme", schemeName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Getters for the decoded statics above. Each returns this class's field, so a subclass's
     * same-named fields have no effect unless it overrides the getter too.
     */
    @Override
    public String getXmlyKey() {
        return xmlyKey;
    }

    @Override
    public String getXmlySecret() {
        return xmlySecret;
    }

    @Override
    public String getUMengWxKey() {
        return uMengWxKey;
    }

    @Override
    public String getUMengWxValue() {
        return uMengWxValue;
    }

    @Override
    public String getUMengQQkey() {
        return uMengQqKey;
    }

    @Override
    public String getUMengQQValue() {
        return uMengQqValue;
    }

    @Override
    public String getUMengAppKey() {
        return uMengAppKey;
    }

    @Override
    public String getUMengPushSecret() {
        return uMengPushSecret;
    }

    @Override
    public String getBuglyAppId() {
        return buglyAppId;
    }

    /**
     * Mode 1 is also what supportNaviMode returns, and MotoParams repeats the same value in its
     * own override.
     */
    @Override
    public int getNaviMode() {
        return 1;
    }

    /**
     * Ignores the flag and returns null for every code; MotoParams overrides this to map its two
     * page codes.
     */
    @Override
    public String getH5Url(int flag) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so any caller iterating the result must null-check
     * first.
     */
    @Override
    public List<String> getHomeWidgetSort() {
        return null;
    }

    @Override
    public String getShareLogUrl() {
        return "http://files.acme.example/logo.png";
    }

    @Override
    public String getPushXiaoMiKey() {
        return "";
    }

    @Override
    public String getPushXiaoMiId() {
        return "";
    }

    @Override
    public boolean supportBluetoothVoice() {
        return false;
    }

    @Override
    public boolean supportPhoneStatusBarBack() {
        return false;
    }

    @Override
    public boolean supportSettingTheme() {
        return true;
    }

    @Override
    public boolean supportCarStatusBar() {
        return true;
    }

    @Override
    public boolean supportBluetoothShade() {
        return true;
    }

    @Override
    public boolean supportQuitMirror() {
        return false;
    }

    @Override
    public boolean supportTalkie() {
        return true;
    }

    @Override
    public boolean supportStandardBluetoothEc() {
        return false;
    }

    @Override
    public boolean supportTrueMirrorMode() {
        return false;
    }

    @Override
    public boolean supportWeather() {
        return true;
    }

    @Override
    public boolean supportAboutPage() {
        return true;
    }

    @Override
    public boolean supportUseHelp() {
        return true;
    }

    @Override
    public boolean supportAutoAimless() {
        return true;
    }

    @Override
    public boolean supportNavi() {
        return true;
    }

    @Override
    public boolean supportBrowser() {
        return false;
    }

    @Override
    public boolean supportCarRecorder() {
        return false;
    }

    @Override
    public boolean supportScreenMirror() {
        return true;
    }

    @Override
    public boolean supportQQMusic() {
        return true;
    }

    @Override
    public boolean supportThirdApp() {
        return true;
    }

    @Override
    public boolean supportEcSetting() {
        return true;
    }

    @Override
    public boolean supportHUD() {
        return true;
    }

    @Override
    public boolean supportLockscreenFloating() {
        return true;
    }

    @Override
    public boolean supportLogin() {
        return true;
    }

    @Override
    public boolean supportMainTitle() {
        return false;
    }

    @Override
    public boolean supportNetShare() {
        return true;
    }

    @Override
    public boolean supportWakeUpViaPhoneMic() {
        return false;
    }

    @Override
    public boolean supportWakeUp() {
        return false;
    }

    @Override
    public boolean supportReadPhoneStatePermission() {
        return true;
    }

    @Override
    public boolean supportExitNaviWhenDisconnectEc() {
        return false;
    }

    @Override
    public boolean supportXMLY() {
        return true;
    }

    @Override
    public boolean supportLocalMusic() {
        return true;
    }

    @Override
    public boolean supportPersonalizedSound() {
        return true;
    }

    @Override
    public boolean supportPersonalizedWallpaper() {
        return true;
    }

    @Override
    public boolean isFullConnect() {
        return false;
    }

    @Override
    public boolean supportTouchTips() {
        return true;
    }

    /**
     * Passes the requested type straight back, so the default accepts every connection type
     * unchanged; a subclass can override it to answer differently for a given type.
     */
    @Override
    public int supportConnect(int type) {
        return type;
    }

    @Override
    public int supportNaviMode() {
        return 1;
    }

    @Override
    public boolean supportCarCustomTheme() {
        return false;
    }

    @Override
    public int supportNiMessageNotice() {
        return 7;
    }

    @Override
    public boolean isShowPoiSelectOnNi() {
        return false;
    }

    @Override
    public boolean supportTrueBle() {
        return false;
    }

    @Override
    public String getMemberAgreement() {
        return "";
    }

    @Override
    public boolean supportOtaUpdateAllOnly() {
        return false;
    }

    @Override
    public boolean supportDisconnection() {
        return true;
    }

    @Override
    public boolean supportAntiDisconnection() {
        return false;
    }

    /**
     * Absence is expressed here as the int 0, while the string getters use an empty string.
     */
    @Override
    public int getTencentTalkAppId() {
        return 0;
    }

    @Override
    public String getTencentTalkAppSecret() {
        return "";
    }

    /**
     * Like supportConnect, echoes the given type back unchanged.
     */
    @Override
    public int supportFunction(int type) {
        return type;
    }

    /**
     * The six document-address getters from here to the end form a set that MotoParams and
     * NeutralParams each override in full with their own addresses.
     */
    @Override
    public String getUserAgreement() {
        return "https://store.acme.example/file/easydriveassistant/UserAgreement.html";
    }

    @Override
    public String getUserPrivacyPolicy() {
        return "https://store.acme.example/file/easydriveassistant/PrivacyPolicy.html";
    }

    @Override
    public String getCollectedInformationManifestAddress() {
        return "https://store.acme.example/file/easydriveassistant/personallist.html";
    }

    @Override
    public String getSharedInformationManifestAddress() {
        return "https://store.acme.example/file/easydriveassistant/sharedpersonallist.html";
    }

    @Override
    public String getThreedSdkDirAddress() {
        return "https://store.acme.example/file/easydriveassistant/sdkdirectory.html";
    }

    @Override
    public String getPermissionRequestUsedAddress() {
        return "https://store.acme.example/file/easydriveassistant/permission.html";
    }
}
