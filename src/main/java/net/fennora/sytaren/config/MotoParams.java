/*
 * Supplies one build variant's configuration by overriding the inherited defaults of
 * StandardParams with its own key strings, feature flags and document addresses. Callers read each
 * value through an overridden getter. Most answers are constants. The one identifier field is
 * decoded once when the class loads, and the help-page template reads its base from the
 * environment on each call. Anything not overridden here, such as most support flags, falls
 * through to StandardParams.
 */
package net.fennora.sytaren.config;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.utils.Base64Encoder;

public class MotoParams extends StandardParams {

    private static final String H5_URL_USER_AGREEMENT = "http://store.acme.example/file/yps/UserAgreement.html";
    private static final String H5_URL_PRIVACY_POLICY = "http://store.acme.example/file/yps/PrivacyPolicy.html";

    /**
     * Page codes accepted by getH5Url; callers pass one of these two values, and any other int
     * makes getH5Url return null.
     */
    public static final int H5Page_URL_PRIVACY = 1;
    public static final int H5Page_URL_POLICY = 2;

    /**
     * Decoded a single time during class initialisation and shared by every instance, so
     * getBuglyAppId does no decoding per call.
     */
    private static final String buglyAppId = Base64Encoder.decode("");

    @Override
    public String getWeChatProductId() {
        return "YOUR_WECHAT_PRODUCT_ID";
    }

    @Override
    public String getXmlyKey() {
        return "";
    }

    @Override
    public String getXmlySecret() {
        return "";
    }

    @Override
    public String getUMengWxKey() {
        return "";
    }

    @Override
    public String getUMengWxValue() {
        return "";
    }

    @Override
    public String getUMengQQkey() {
        return "";
    }

    @Override
    public String getUMengQQValue() {
        return "";
    }

    @Override
    public String getUMengAppKey() {
        return "";
    }

    @Override
    public String getUMengPushSecret() {
        return "";
    }

    @Override
    public String getBuglyAppId() {
        return buglyAppId;
    }
    /**
     * Returns the same mode 1 that StandardParams returns, but keeps that value for this variant
     * even if the parent's default is edited.
     */
    @Override
    public int getNaviMode() {
        return 1;
    }

    @Override
    public String getShareLogUrl() {
        return "http://store.acme.example/motor/LOGO.png";
    }

    @Override
    public String getH5Url(int flag) {
        // Maps the two page codes declared at the top to the two private page constants; any other
        // flag, including 0, yields null, so callers must null-check before loading a page.
        switch (flag) {
            case H5Page_URL_PRIVACY:
                return H5_URL_USER_AGREEMENT;
            case H5Page_URL_POLICY:
                return H5_URL_PRIVACY_POLICY;
            default:
                return null;
        }
    }

    /**
     * StandardParams returns an empty string for these two getters, but this class returns null,
     * so callers must handle both forms of an absent value.
     */
    @Override
    public String getPushXiaoMiId() {
        return null;
    }

    @Override
    public String getPushXiaoMiKey() {
        return null;
    }

    @Override
    public String getQQMusicPrivateKey() {
        return "";
    }

    @Override
    public String getQQMusicAppId() {
        return "YOUR_QQ_MUSIC_APP_ID";
    }


    /**
     * Turns off a feature that StandardParams enables by default.
     */
    @Override
    public boolean supportAutoCruise() {
        return false;
    }

    @Override
    public boolean supportWechatSendDestination() {
        return true;
    }

    @Override
    public String getUserAgreement() {
        return "http://store.acme.example/file/motofun/ad/UserAgreement.html";
    }

    @Override
    public String getUserPrivacyPolicy() {
        return "http://store.acme.example/file/motofun/ad/PrivacyPolicy.html";
    }

    @Override
    public String getCollectedInformationManifestAddress() {
        return "https://store.acme.example/file/motofun/ad/personallist.html";
    }

    @Override
    public String getSharedInformationManifestAddress() {
        return "https://store.acme.example/file/motofun/ad/sharedpersonallist.html";
    }

    @Override
    public String getThreedSdkDirAddress() {
        return "https://store.acme.example/file/motofun/ad/sdkdirectory.html";
    }

    @Override
    public String getPermissionRequestUsedAddress() {
        return "https://store.acme.example/file/motofun/ad/permission.html";
    }

    /**
     * Builds a help-page template from the environment's page base plus a fixed path and query.
     * The two %s slots must be filled by String.format with the model first and the version
     * second; for example, format(template, "X1", "2.0") ends the query with model=X1&version=2.0.
     * The base is looked up on every call rather than cached here.
     */
    @Override
    public String getPreventDisconnectSetting() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrlPage() + "/help/motor_abnormal_main?"
                + "AppName=MotoFUN&Language=zh&model=%s&version=%s";
    }
}
