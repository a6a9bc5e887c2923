/*
 * WebView client that drives the fragment's loading, title and error views. A finished page hides
 * the loading view and shows its title, while an offline error marks the fragment as failed so the
 * error view stays shown.
 */
package web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.Logger2;

import com.galrevan.ite.fragment.link.html.HtmlFragment;
import com.helper.utils.ThreadUtils;

public class HtmlPageClient extends WebViewClient {

    public final HtmlFragment fragment;

    public HtmlPageClient(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        ThreadUtils.runOnUiThread(() -> {
            fragment.showLoading(false);
            fragment.setTitleText(webView.getTitle());
        });
        // loadFailed is read on the callback thread before posting. Nothing in this class resets
        // it, so once it is set, later page finishes leave the error view as it is.
        if (!fragment.loadFailed) {
            ThreadUtils.runOnUiThread(() -> fragment.showErrorView(false));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger2.e("加载失败");
        Logger2.e("errorCode = " + errorCode + ", description = " + description);
        // Only a description containing ERR_INTERNET_DISCONNECTED is acted on; other errors are
        // just logged and the views are left unchanged.
        if(description.contains("ERR_INTERNET_DISCONNECTED")) {
            HtmlFragment.setLoadFailed(fragment, true);
            ThreadUtils.runOnUiThread(() -> {
                fragment.showLoading(false);
                fragment.showErrorView(true);
            });
        }
    }

}
