package net.fennora.sytaren.umeng;

import net.fennora.sytaren.bridge.SharePlatform;

import java.util.Map;

/** Result of a third-party sign-in / bind through UmengAccounts. */
public interface UmengLoginListener {
    /**
     * Both outcomes name the platform the request went to and carry a result code.
     */
    void onLoginSuccess(SharePlatform platform, int code, Map<String, String> info);

    void onLoginFail(SharePlatform platform, int code, String errorMsg);
}
