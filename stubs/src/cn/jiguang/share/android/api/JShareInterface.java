// Stand-in for JShare (cn.jiguang.share): a sign-in/share SDK with no client app behind it. Every
// platform's client counts as not installed and nothing is authorised, so shares and sign-ins fail
// through their listeners (on the main thread), unless a test's own call has set the answer of the
// next sign-in with answerNextAuthorization.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

public final class JShareInterface {
    /** Error code reported when the platform's client app is not installed. */
    public static final int ERROR_CLIENT_NOT_INSTALLED = 40009;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The platform and answer of the next sign-in that a test has set (null: none). */
    private static volatile String nextPlatform;
    private static volatile cn.jiguang.share.android.model.AccessTokenInfo nextAnswer;

    private JShareInterface() { }

    /** For tests only: the platform's client counts as installed and its next sign-in gives this answer. */
    public static void answerNextAuthorization(String platformName, cn.jiguang.share.android.model.AccessTokenInfo answer) {
        nextPlatform = platformName;
        nextAnswer = answer;
    }

    public static boolean isClientValid(String platformName) { return platformName != null && platformName.equals(nextPlatform); }

    /** WeChat and QQ support sign-in; whether it works depends on its client (isClientValid). */
    public static boolean isSupportAuthorize(String platformName) {
        return "Wechat".equals(platformName) || "QQ".equals(platformName);
    }

    /**
     * Fixed false in this stub, even right after a sign-in answered through
     * answerNextAuthorization; JShare reports whether the platform currently holds an
     * authorisation.
     */
    public static boolean isAuthorize(String platformName) { return false; }

    public static void authorize(String platformName, AuthListener listener) {
        if (listener == null) return;
        Platform platform = new Platform(platformName);
        if (platformName != null && platformName.equals(nextPlatform)) {
            cn.jiguang.share.android.model.AccessTokenInfo answer = nextAnswer;
            nextPlatform = null;
            nextAnswer = null;
            MAIN.post(() -> listener.onComplete(platform, Platform.ACTION_AUTHORIZING, answer));
            return;
        }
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
