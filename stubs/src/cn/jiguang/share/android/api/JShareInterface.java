// Stand-in for JShare (cn.jiguang.share): a sign-in/share SDK with no client app behind it. Every
// platform's client counts as not installed and nothing is authorised, so shares and sign-ins fail
// through their listeners (on the main thread).
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

public final class JShareInterface {
    /** Error code reported when the platform's client app is not installed. */
    public static final int ERROR_CLIENT_NOT_INSTALLED = 40009;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JShareInterface() { }

    public static boolean isClientValid(String platformName) { return false; }

    /** WeChat supports sign-in; whether it works depends on its client (isClientValid). */
    public static boolean isSupportAuthorize(String platformName) {
        return "Wechat".equals(platformName);
    }

    public static boolean isAuthorize(String platformName) { return false; }

    public static void authorize(String platformName, AuthListener listener) {
        if (listener == null) return;
        Platform platform = new Platform(platformName);
        MAIN.post(() -> listener.onError(platform, Platform.ACTION_AUTHORIZING, ERROR_CLIENT_NOT_INSTALLED,
                new IllegalStateException(platformName + " client is not installed")));
    }

    /** Nothing is authorised, so there is nothing to remove. */
    public static void removeAuthorize(String platformName, AuthListener listener) {
        if (listener == null) return;
        Platform platform = new Platform(platformName);
        MAIN.post(() -> listener.onComplete(platform, Platform.ACTION_REMOVE_AUTHORIZING, null));
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        if (listener == null) return;
        Platform platform = new Platform(platformName);
        MAIN.post(() -> listener.onError(platform, Platform.ACTION_SHARE, ERROR_CLIENT_NOT_INSTALLED,
                new IllegalStateException(platformName + " client is not installed")));
    }
}
