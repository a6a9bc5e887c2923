/*
 * Extends WebView into a page host with a thin horizontal progress bar added as a child view,
 * JavaScript enabled and caching off. It also exposes a JavaScript bridge named "Credit" that
 * stores integral and sign values and notifies PersonalInfoChangeManager. The constructor builds
 * the bar hidden, then installs the download listener, page client and chrome client, which all
 * share mProgressBar: page start resets it, progress callbacks advance it, and page finish hides
 * it. Load errors go to an optional LoadErroListener.
 */
package net.fennora.sytaren.system.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class CustomWebView extends WebView {

    public static final String TAG = "CustomWebView";
    private ProgressBar mProgressBar;

    private Context context;

    /**
     * Chains to the two-argument constructor with null attributes, which passes -1 as defStyle, so
     * all setup runs in the three-argument constructor.
     */
    public CustomWebView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        this.context = context;
    }

    public CustomWebView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The bar spans the full width and is as tall as the x4 dimension; it starts GONE and is
        // only shown by the client callbacks.
        mProgressBar = new ProgressBar(context,
                null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.x4)));
        mProgressBar
                .setProgressDrawable(this.getResources().getDrawable(
                        R.drawable.webview_horizontal_progress_bar_drawable));
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);
        WebSettings webSetting = getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        requestFocus();
        requestFocusFromTouch();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSetting.setSavePassword(false);
        /*下载apk*/
        setDownloadListener(new CustomWebViewDownLoadListener());
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        // Page scripts reach IntegralObject through the global name "Credit", for example
        // Credit.refreshIntegral("12"); only methods marked @JavascriptInterface are callable.
        addJavascriptInterface(new IntegralObject(), "Credit");

    }

    public void setErroListener(LoadErroListener erroListener) {
        this.loadErroListener = erroListener;
    }

    /**
     * Stays null until setErroListener is called, which is why onReceivedError checks it before
     * use.
     */
    private LoadErroListener loadErroListener;

    static class IntegralObject {
        @JavascriptInterface
        public void saveCredit(String credit) {
            L.i(TAG, "--------saveCredit---------");
            SpUtil.put(MainApplication.getInstance(), "integral", credit);
            SpUtil.put(MainApplication.getInstance(), "sign", "1");
            // 积分页面 ->  记录签到
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_CHANGE_SIGN);
        }

        @JavascriptInterface
        public void refreshIntegral(String integral) {
            // Null or empty input is ignored. Negative values are clamped, so "-5" is stored as
            // "0" while "12" is stored unchanged. A non-numeric string makes Integer.valueOf throw
            // before anything is stored.
            if (TextUtils.isEmpty(integral)) return;
            int value = Integer.valueOf(integral);
            if (value < 0) {
                integral = "0";
            }
            SpUtil.put(MainApplication.getInstance(), "integral", integral);
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_INTEGERAL);
        }

        @JavascriptInterface
        public void toast(String content) {
        }
    }

    private class CustomWebViewDownLoadListener implements
            DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The download is handed to whatever app handles ACTION_VIEW for the URL; the user
            // agent, MIME type and length are not used.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden only when the page has rendered content; a finish with content
            // height 0 leaves it visible at its last progress.
            if (view.getContentHeight() != 0) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loadErroListener != null) {
                loadErroListener.refreshViewOnBadNetWork();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page resets the bar to 0, so progress from the previous page is not shown.
            if (mProgressBar != null) {
                if (mProgressBar.getVisibility() == GONE)
                    mProgressBar.setVisibility(View.VISIBLE);

                mProgressBar.setProgress(0);
            }

            super.onPageStarted(view, url, favicon);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            L.e(TAG, "onProgressChanged:newProgress:" + newProgress + ",contentHeight:" + view.getContentHeight() + ",progress:" + view.getProgress());
            // Every progress callback makes the bar visible again, so it stays on screen until
            // onPageFinished hides it.
            if (mProgressBar != null ) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                mProgressBar.invalidate();
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * refreshViewOnBadNetWork is called once for each onReceivedError callback.
     */
    interface LoadErroListener {
        void refreshViewOnBadNetWork();
    }

}
