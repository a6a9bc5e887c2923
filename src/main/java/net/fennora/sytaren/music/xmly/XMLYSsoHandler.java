package net.fennora.sytaren.music.xmly;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyAuthException;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.music.xmly.model.RefreshTokenBean;
import net.fennora.sytaren.music.xmly.request.AccessTokenRequest;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

/**
 * Logs the user in to the Ximalaya account: the login page opens in a web view over the activity;
 * when it goes to the redirect address with a code, the code is exchanged for the user's tokens and
 * the listener gets them. Closing the page, or authorizeCallBack with request 4096, cancels.
 */
public class XMLYSsoHandler {

    private static final String TAG = "XMLYSsoHandler";
    /**
     * A login is ended through authorizeCallBack only when requestCode equals this value.
     */
    private static final int REQUEST_CODE = 4096;

    private IXmlyAuthListener listener;
    private Dialog dialog;
    private boolean finished;

    /**
     * @return 0 when the login page opened, -1 without network or login address
     */
    public int authorize(Activity activity, IXmlyAuthListener listener) {
        String loginUrl = XMLYManager.get().getLoginUrl();
        // It returns before any state is touched, so -1 leaves an earlier login as it was.
        if (activity == null || !NetUtils.isOpenNetWork(activity) || TextUtils.isEmpty(loginUrl)) {
            return -1;
        }
        this.listener = listener;
        // Reset so that the same handler can run another login.
        this.finished = false;
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the web view from loading the redirect address itself.
                return onUrl(request.getUrl());
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // A dismiss that did not come from the redirect or from authorizeCallBack, such as the
        // back key, counts as a cancel.
        dialog.setOnDismissListener(d -> {
            if (!finished) {
                cancel();
            }
        });
        dialog.show();
        webView.loadUrl(loginUrl);
        return 0;
    }

    private boolean onUrl(Uri uri) {
        String redirect = HttpConstants.getXmlyRedirectUrl();
        if (uri == null || redirect == null || !uri.toString().startsWith(redirect)) {
            return false;
        }
        // Set before the dismiss, so the dismiss listener does not also report a cancel.
        finished = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Without a code, the redirect's error and error_description values go to the listener as
        // the failure.
        String code = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            fail(uri.getQueryParameter("error"), uri.getQueryParameter("error_description"));
        } else {
            exchange(code);
        }
        return true;
    }

    private void exchange(String code) {
        AccessTokenRequest request = new AccessTokenRequest();
        request.setCode(code);
        // The callback comes on a pool thread, or at once with -1003 before init, so the results
        // are posted to the main thread.
        XMLYManager.get().POST(request, new XMLYCallback() {
            @Override
            public void onSuccess(String response) {
                // A body that cannot be parsed, or one without an access token, is reported as
                // invalid_response.
                RefreshTokenBean bean = GsonUtils.fromJson(response, RefreshTokenBean.class);
                if (bean == null || TextUtils.isEmpty(bean.getAccess_token())) {
                    fail("invalid_response", response);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("access_token", bean.getAccess_token());
                bundle.putString("expires_in", String.valueOf(bean.getExpires_in()));
                bundle.putString("refresh_token", bean.getRefresh_token());
                // Taking the listener and clearing it first means only the first of complete, fail
                // or cancel reaches it.
                IXmlyAuthListener l = listener;
                listener = null;
                if (l != null) {
                    CBThreadPoolExecutor.runOnMainThread(() -> l.onComplete(bundle));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                fail(String.valueOf(code), message);
            }
        });
    }

    /**
     * It also clears the listener, so a later cancel or success is dropped.
     */
    private void fail(String code, String desc) {
        L.d(TAG, "login failed " + code + " " + desc);
        IXmlyAuthListener l = listener;
        listener = null;
        if (l != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> l.onXmlyException(new XmlyAuthException(code, desc)));
        }
    }

    /**
     * This runs from the dismiss listener or authorizeCallBack, not from a pool thread, so it is
     * called without posting.
     */
    private void cancel() {
        IXmlyAuthListener l = listener;
        listener = null;
        if (l != null) {
            l.onCancel();
        }
    }

    /**
     * The activity's result for the login; request 4096 without data ends it as cancelled.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Ignored once the redirect or an earlier callback has ended the login.
        if (requestCode != REQUEST_CODE || finished) {
            return;
        }
        // Set before the dismiss, so the dismiss listener does not report a second cancel.
        finished = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A code in the result's data is exchanged the same way as one from the redirect.
        if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getQueryParameter("code"))) {
            exchange(data.getData().getQueryParameter("code"));
        } else {
            cancel();
        }
    }
}
