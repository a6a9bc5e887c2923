/*
 * Drives the in-app web page of WebViewActivity. It shows each loaded page's title in the top bar,
 * reveals the error layout when the network is disconnected, and loads every link inside
 * webviewEcard.
 */
package app.login;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrevan.ite.mine.activity.WebViewActivity;
import com.helper.utils.ThreadUtils;

/**
 * 处理网页错误
 */
public class AgreementWebViewClient extends WebViewClient {
    public final WebViewActivity activity;
    public AgreementWebViewClient(WebViewActivity webViewActivity){
        activity = webViewActivity;
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {//显示网页的标题
        super.onPageFinished(webview, url);
        // getTitle() is read inside the posted runnable, after the page has finished loading.
        ThreadUtils.runOnUiThread(() -> activity.tvTop.setText(webview.getTitle()));
    }

    @Override
    public void onReceivedError(WebView view, int i, String s, String s1) {
        super.onReceivedError(view, i, s, s1);

        // Only errors whose description contains the disconnected-network text show the error
        // layout; other load errors leave the screen unchanged.
        if (s.contains("ERR_INTERNET_DISCONNECTED")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.errorLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled here, since it was already loaded
        // into webviewEcard.
        activity.webviewEcard.loadUrl(url);
        return true;
    }
}
