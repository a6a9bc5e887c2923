package com.calrorel.gkdnavi;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsavex.resource.R;

/**
 * Shows a web page: extras "title" (head bar) and "url".
 */
public class WebviewActivity extends BaseActivity {

    public WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_webview);
        initView();
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // A missing or empty url leaves the page blank.
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void goBack() {
        // Back walks the page history first. The screen closes only when there is no page left to
        // go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super so the WebView's resources go with the screen.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
