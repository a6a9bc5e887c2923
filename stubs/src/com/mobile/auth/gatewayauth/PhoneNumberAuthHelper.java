// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth): one-tap login with the
// carrier. This machine has no cellular network, so the environment check and every token request fail the
// way the SDK reports it (600017 without an SDK key, 600008 without a mobile network); no token is ever made.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    /** checkEnvAvailable: check for number verification */
    public static final int SERVICE_TYPE_AUTH = 1;
    /** checkEnvAvailable: check for one-tap login */
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String sdkInfo = "";

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info == null ? "" : info;
    }

    public void checkEnvAvailable(int type) {
        fail(unavailableResult());
    }

    /**
     * Context and timeout are ignored; this failure is posted at once, where the SDK may take up
     * to the timeout.
     */
    public void getLoginToken(Context context, int timeout) {
        fail(unavailableResult());
    }

    /** Closes the authorization page; this stand-in never shows one. */
    public void quitLoginPage() {
    }

    private TokenRet unavailableResult() {
        TokenRet ret = new TokenRet();
        if (sdkInfo.isEmpty()) {
            ret.setCode(ResultCode.CODE_ERROR_ANALYZE_SDK_INFO);
            ret.setMsg("SDK key missing");
        } else {
            ret.setCode(ResultCode.CODE_ERROR_NO_MOBILE_NETWORK_FAIL);
            ret.setMsg("no mobile network");
        }
        ret.setToken("");
        return ret;
    }

    private void fail(TokenRet ret) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        final String json = ret.toJsonString();
        mainHandler.post(() -> target.onTokenFailed(json));
    }
}
