/*
 * Wraps one WebView for a screen. The constructor installs its own page, chrome and download
 * clients and applies fixed settings, and the owning screen forwards its lifecycle and back
 * presses through the public methods. Connection failures and timeouts replace the page with a
 * bundled error page and show a toast on the UI thread. Fullscreen custom views are passed on to
 * an optional listener. onDestroy must be the last call, because it destroys the WebView that
 * every other method uses.
 */
package net.fennora.sytaren.carRecorder.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.helper.HandlerHelper;
import net.fennora.sytaren.utils.L;

public final class WebViewPresenter {

    private final WebView webView;
    private String jsInterfaceName;
    private final InnerWebChromeClient chromeClient;

    public WebViewPresenter(WebView webView) {
        this.webView = webView;
        InnerWebViewClient innerWebViewClient = new InnerWebViewClient();
        chromeClient = new InnerWebChromeClient();
        webView.setWebViewClient(innerWebViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new InnerDownloadListener());

        // Settings are applied after the clients are installed and before any page loads, since
        // pages load only through loadUrl.
        applySettings(webView.getSettings());
    }

    private void applySettings(WebSettings settings) {
        settings.setSaveFormData(false);
        // No form data is saved, and pages are always fetched from the network rather than from
        // the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置支持本地数据库
        settings.setDatabaseEnabled(true);
        // 启用或禁用webview的DOM存储
        settings.setDomStorageEnabled(true);
        // 设置页面content是否可以访问
        settings.setAllowContentAccess(true);
        // 播放声音的话不需要手势
        settings.setMediaPlaybackRequiresUserGesture(false);
        //设置网页自适应手机
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this lays the page out at its full width and then zooms
        // out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        //开启定位
        settings.setGeolocationEnabled(true);


        // 设置是否允许执行JavaScript脚本
        settings.setJavaScriptEnabled(true);
        // 设置是否支持变焦
        settings.setSupportZoom(false);
        // 设置是否启用设置文件通话
        settings.setAllowFileAccess(true);
        // 设置是否启用js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 设置是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 默认的编码
        settings.setDefaultTextEncodingName("utf-8");
        /**http和https的协同工作*/
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    /**
     * The name is kept so that onDestroy can remove the same interface. Calling this again
     * replaces the stored name, so only the last interface added is removed there.
     */
    public void addJavascriptInterface(WebViewJavaScriptInterface wvjsi, String jsInterfaceName) {
        this.jsInterfaceName = jsInterfaceName;
        webView.addJavascriptInterface(wvjsi, this.jsInterfaceName);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        L.d("WebViewPresenter", "loadUrl().url = " + url);
        webView.loadUrl(url);
    }

    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // Skipped when no interface was ever added, because jsInterfaceName then stays null.
        if (!TextUtils.isEmpty(jsInterfaceName)) {
            webView.removeJavascriptInterface(jsInterfaceName);
        }

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
        // destroy comes last, because the clear calls above need a live WebView.
        webView.destroy();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onStart() {
        // resumeTimers and pauseTimers act on every WebView in the app, so onStart and onStop
        // affect other WebViews as well as this one.
        webView.resumeTimers();
    }

    public void onStop() {
        webView.pauseTimers();
    }

    public void setCustomViewListener(CustomViewListener customViewListener) {
        this.chromeClient.setCustomViewListener(customViewListener);
    }

    /**
     * WebViewClient
     */
    private static class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL not starting with "http" (which also covers https) is blocked by returning
            // true. Other URLs fall through to the default handling, which loads them in this
            // WebView.
            if (!url.startsWith("http")) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, final String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            L.d("WebViewPresenter", String.format("errorCode = %s ," + "description = %s", errorCode, description));
            // Only these two codes are handled, and both in the same way; any other error code is
            // just logged.
            switch (errorCode) {
                case ERROR_CONNECT://-6
                    view.loadUrl("file:///android_asset/car_recorde_error.html");
                    // The toast is posted through the UI handler, so it is shown on the main
                    // thread.
                    HandlerHelper.UI_HANDLER.post(() -> MToast.show(R.string.conenct_fail));
                    break;
                case ERROR_TIMEOUT://-8
                    view.loadUrl("file:///android_asset/car_recorde_error.html");
                    HandlerHelper.UI_HANDLER.post(() -> MToast.show(R.string.conenct_fail));
                    break;
            }

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            L.d("WebViewPresenter", "errorResponse = " + errorResponse);
        }


    }

    public interface CustomViewListener {
        void onShowCustomView(View view);

        void onHideCustomView();
    }

    /**
     * WebChromeClient
     */
    private static class InnerWebChromeClient extends WebChromeClient {
        /**
         * Set by the presenter after construction and may stay null, so both custom view callbacks
         * check it first.
         */
        private CustomViewListener customViewListener;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        public void setCustomViewListener(CustomViewListener customViewListener) {
            this.customViewListener = customViewListener;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (null != customViewListener) {
                customViewListener.onHideCustomView();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            if (null != customViewListener) {
                customViewListener.onShowCustomView(view);
            }
        }
    }

    /**
     * DownloadListener
     */
    private static class InnerDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
        }
    }
}
