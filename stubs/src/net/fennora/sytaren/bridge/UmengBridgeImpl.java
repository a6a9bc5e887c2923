// Stand-in for the vehicle link's Umeng implementation (the Umeng social/push SDK behind UmengBridge, which
// loads this class by name): a sign-in and share service that can't be had here, so it grants no account.
// Sign-in, profile and share report, through their listeners on the main thread as the SDK does, that the
// platform's app is not installed (APPLICATION_NOT_INSTALLED, 2008, in the message) when it is not on the phone,
// and otherwise that the rider cancelled; removing a sign-in completes (nothing was granted). No push token.
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import net.fennora.sytaren.utils.WechatUtil;

public class UmengBridgeImpl implements UmengBridgeInterface {
    /** The SDK's auth actions, as UmengAccounts reads them. */
    private static final int ACTION_AUTHORIZE = 0, ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;
    private static final int APPLICATION_NOT_INSTALLED = 2008;
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public UmengBridgeImpl() {
    }

    @Override
    public void deleteOauth(Activity activity, SharePlatform platform, UmengAuthListener listener) {
        if (listener != null) main().post(() -> listener.onComplete(platform, ACTION_DELETE, Collections.emptyMap()));
    }

    @Override
    public void doOauthVerify(Activity activity, SharePlatform platform, UmengAuthListener listener) {
        answer(activity, platform, ACTION_AUTHORIZE, listener);
    }

    @Override
    public void getPlatformInfo(Activity activity, SharePlatform platform, UmengAuthListener listener) {
        answer(activity, platform, ACTION_GET_PROFILE, listener);
    }

    private void answer(Activity activity, SharePlatform platform, int action, UmengAuthListener listener) {
        if (listener == null) return;
        boolean installed = isInstall(activity, platform);
        main().post(() -> {
            listener.onStart(platform);
            if (installed) {
                listener.onCancel(platform, action); // no real sign-in can happen
            } else {
                listener.onError(platform, action, notInstalled(platform));
            }
        });
    }

    private static Throwable notInstalled(SharePlatform platform) {
        return new IllegalStateException(APPLICATION_NOT_INSTALLED + ": the " + platform + " app is not installed");
    }

    @Override
    public String getRegistrationId() {
        return "";
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public boolean isInstall(Activity activity, SharePlatform platform) {
        if (activity == null || platform == null) return false;
        return WechatUtil.isAppInstalled(platform == SharePlatform.QQ ? WechatUtil.QQ_PACKAGE : WechatUtil.WECHAT_PACKAGE);
    }

    @Override
    public void manufacturerRegister(Application application) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void preInit(Application context) {
    }

    @Override
    public void release() {
    }

    @Override
    public void share(Activity activity, String msg, String title, String url, SharePlatform platform,
                      UmengShareListener listener) {
        if (listener == null) return;
        boolean installed = isInstall(activity, platform);
        main().post(() -> {
            listener.onStart(platform);
            if (installed) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, notInstalled(platform));
            }
        });
    }

    @Override
    public void uploadUmengToken(String token) {
    }
}
