/*
 * WebView chrome client that hands each received page title to the fragment's setTitleText on the
 * UI thread.
 */
package web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrevan.ite.fragment.link.html.HtmlFragment;
import com.helper.utils.ThreadUtils;

public class HtmlChromeClient extends WebChromeClient {

    public final HtmlFragment fragment;

    public HtmlChromeClient(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is read from view.getTitle() inside the posted task, not taken from the title
        // argument.
        ThreadUtils.runOnUiThread(() -> fragment.setTitleText(view.getTitle()));
    }

}
