package net.fennora.sytaren.bridge;

import java.util.Map;

/**
 * Progress of a third-party sign-in (UmengBridge.doOauthVerify / getPlatformInfo / deleteOauth):
 * action is the step that ran, data the platform's user fields.
 */
public interface UmengAuthListener {
    void onStart(SharePlatform platform);

    /**
     * Every callback except onStart carries action, so one listener can serve several calls.
     */
    void onComplete(SharePlatform platform, int action, Map<String, String> data);

    void onError(SharePlatform platform, int action, Throwable t);

    void onCancel(SharePlatform platform, int action);
}
