/*
 * Supplies another build variant's configuration on top of StandardParams, with its own identifier
 * and key fields decoded once at class load and its own document addresses. Its telephone flag is
 * not fixed; it is read from CustomMadeManager's configuration each time it is asked. Page lookups
 * through getH5Url give null for every code. Every member it does not override, including most
 * support flags and the music and scheme getters, is inherited from StandardParams.
 */
package net.fennora.sytaren.config;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.utils.Base64Encoder;

public class NeutralParams extends StandardParams {

    /**
     * These private statics have the same names as StandardParams' fields but are separate fields.
     * The getters below return these copies, so a key for this variant must be changed here, not
     * in StandardParams.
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
     * Delegates to CustomMadeManager on every call instead of returning a constant, so the answer
     * follows whatever that configuration holds at the time of the call.
     */
    @Override
    public boolean supportTelephone() {
        return CustomMadeManager.config().isTelephoneOpen();
    }

    /**
     * Ignores the flag and returns null for every page code, including the two codes MotoParams
     * defines.
     */
    @Override
    public String getH5Url(int flag) {
        return null;
    }

    @Override
    public String getShareLogUrl() {
        return "http://files.acme.example/banlvlogo.png";
    }

    @Override
    public String getWeChatProductId() {
        return "";
    }

    /**
     * Returns the same empty strings as StandardParams, whereas MotoParams returns null for these
     * two getters.
     */
    @Override
    public String getPushXiaoMiKey() {
        return "";
    }

    @Override
    public String getPushXiaoMiId() {
        return "";
    }

    @Override
    public String getUserAgreement() {
        return "https://store.acme.example/file/drivepartner/UserAgreement.html";
    }

    @Override
    public String getUserPrivacyPolicy() {
        return "https://store.acme.example/file/drivepartner/PrivacyPolicy.html";
    }

    @Override
    public String getCollectedInformationManifestAddress() {
        return "https://store.acme.example/file/drivepartner/personallist.html";
    }

    @Override
    public String getSharedInformationManifestAddress() {
        return "https://store.acme.example/file/drivepartner/sharedpersonallist.html";
    }

    @Override
    public String getThreedSdkDirAddress() {
        return "https://store.acme.example/file/drivepartner/sdkdirectory.html";
    }

    @Override
    public String getPermissionRequestUsedAddress() {
        return "https://store.acme.example/file/drivepartner/permission.html";
    }
}
