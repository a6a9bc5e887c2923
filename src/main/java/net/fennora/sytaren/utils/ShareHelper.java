package net.fennora.sytaren.utils;

import android.app.Activity;

/**
 * Shares a talkie room to WeChat, WeChat Moments, QQ or SMS. The implementation (ShareHelperImpl)
 * publishes itself in mInstance when built; the static calls go to it and do nothing before.
 */
public abstract class ShareHelper {
    /**
     * Null until an implementation is made; it is read without locking.
     */
    protected static ShareHelper mInstance;

    public abstract void shareIm2Wechat(Activity activity, String roomId);

    public abstract void shareIm2WechatMoments(Activity activity, String roomId);

    public abstract void shareIm2QQ(Activity activity, String roomId);

    public abstract void shareIm2Sms(Activity activity, String roomId);

    /**
     * Logs an error and returns null when none is registered, so each static call then does
     * nothing.
     */
    private static ShareHelper impl() {
        ShareHelper helper = mInstance;
        if (helper == null) L.e("ShareHelper", "no share implementation registered");
        return helper;
    }

    /**
     * The _s calls pass their arguments unchanged to the abstract method of the same name.
     */
    public static void shareIm2Wechat_s(Activity activity, String roomId) {
        ShareHelper helper = impl();
        if (helper != null) helper.shareIm2Wechat(activity, roomId);
    }

    public static void shareIm2WechatMoments_s(Activity activity, String roomId) {
        ShareHelper helper = impl();
        if (helper != null) helper.shareIm2WechatMoments(activity, roomId);
    }

    public static void shareIm2QQ_s(Activity activity, String roomId) {
        ShareHelper helper = impl();
        if (helper != null) helper.shareIm2QQ(activity, roomId);
    }

    public static void shareIm2Sms_s(Activity activity, String roomId) {
        ShareHelper helper = impl();
        if (helper != null) helper.shareIm2Sms(activity, roomId);
    }
}
