// Stand-in for the QQ open SDK (com.tencent.tauth): a QQ sign-in with no QQ client behind it: the
// client counts as not installed, so login fails through the listener (on the main thread).
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class Tencent {
    /** Error code reported when the QQ client is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String appId;

    private Tencent(String appId) { this.appId = appId; }

    public static Tencent createInstance(String appId, Context context) { return new Tencent(appId); }

    public static Tencent createInstance(String appId, Context context, String authorities) { return new Tencent(appId); }

    public String getAppId() { return appId; }

    /**
     * Always false here, unlike the QQ SDK, which checks whether the QQ client is installed.
     */
    public boolean isQQInstalled(Context context) { return false; }

    public boolean isSessionValid() { return false; }

    public int login(Fragment fragment, String scope, IUiListener listener) { return fail(listener); }

    public int login(android.app.Activity activity, String scope, IUiListener listener) { return fail(listener); }

    private int fail(IUiListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ client is not installed", null)));
        }
        return ERROR_QQ_NOT_INSTALLED;
    }

    /** No QQ screen was ever opened, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) { }
}
