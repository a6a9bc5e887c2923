// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), not served by any registry. The
// real SDK hands the note to the XHS app; here it is sent to that app as a plain ACTION_SEND, and
// without the app (always, on this machine) the share ends in the callback's error.
package com.xingin.xhssharesdk.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.util.UUID;

public final class XhsShareSdk {
    public static final int ERROR_NOT_REGISTERED = -1, ERROR_NOT_INSTALLED = -2, ERROR_EMPTY_APP_KEY = -3;
    private static String appKey;
    private static XhsShareCallback callback;

    private XhsShareSdk() { }

    public static void registerApp(Context context, String key, XhsShareGlobalConfig config, XhsShareRegisterCallback cb) {
        if (key == null || key.isEmpty()) {
            appKey = null;
            if (cb != null) cb.onError(ERROR_EMPTY_APP_KEY, "empty app key", null);
            return;
        }
        appKey = key;
        if (cb != null) cb.onSuccess();
    }

    public static void setShareCallback(XhsShareCallback cb) { callback = cb; }

    /** Returns the session id; the outcome comes to the share callback on the main thread. */
    public static String shareNote(Context context, XhsNote note) {
        final String session = UUID.randomUUID().toString();
        int result = appKey == null ? ERROR_NOT_REGISTERED : !XhsShareSdkTools.isXhsInstalled(context) ? ERROR_NOT_INSTALLED : 0;
        if (result == 0) {
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(XhsShareSdkTools.XHS_PACKAGE).setType("text/plain")
                    .putExtra(Intent.EXTRA_TITLE, note.getTitle()).putExtra(Intent.EXTRA_TEXT, note.getContent())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(send);
            } catch (ActivityNotFoundException e) {
                result = ERROR_NOT_INSTALLED;
            }
        }
        final int code = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            XhsShareCallback cb = callback;
            if (cb == null) return;
            if (code == 0) {
                cb.onSuccess(session);
            } else {
                String msg = code == ERROR_NOT_REGISTERED ? "registerApp was not called" : "xhs not installed";
                cb.onError(session, code, msg, null);
                cb.onError2(session, code, code, msg, null);
            }
        });
        return session;
    }
}
