/*
 * Chrome client for WebViewActivity that copies each loaded page's title into the activity's tvTop
 * header.
 */
package app.login;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrevan.ite.mine.activity.WebViewActivity;
import com.helper.utils.ThreadUtils;

public class WebViewTitleClient extends WebChromeClient {

    public final WebViewActivity activity;

    public WebViewTitleClient(WebViewActivity webViewActivity) {
        super();
        this.activity = webViewActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The header text comes from view.getTitle() rather than the title argument, and the
        // update is posted to the UI thread through ThreadUtils.
        ThreadUtils.runOnUiThread(() -> activity.tvTop.setText(view.getTitle()));
    }

}
